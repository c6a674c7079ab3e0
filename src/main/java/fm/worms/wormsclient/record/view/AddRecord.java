/*
 * Renders one instruction of an order with a done checkbox, a notes field and up to six attached
 * images, and reads the answers back. setInstruction fills it from an OrderInstructionSet and its
 * list position, and shows an overlay when the order is done. The add-image button only reports
 * that position through OnView, and the owner answers with addImage. Images sit in imgContainer
 * under slot names image_1 to image_6, and getPath, getNotes and getStatus return the current
 * answers.
 */
package fm.worms.wormsclient.record.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fm.worms.wormsclient.R;
import fm.worms.wormsclient.webservice.model.order.ImageTemp;
import fm.worms.wormsclient.webservice.model.order.OrderInstructionSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddRecord extends LinearLayout {
    private TextView tvHeader, tvInstruction, disableDone;
    private ImageView addImg;
    private LinearLayout layImg, imgContainer;
    private TextInputLayout layNotes;
    private TextInputEditText etNotes;
    private CheckBox cb;
    OnView mView;
    private String mNotes = "";
    private String mId;
    /**
     * Zero-based position in the owner's list; it is the only value passed to the OnView listener.
     */
    private int mPos;
    private boolean requireImg = false, requireNotes = false;
    private List<String> mPath = new ArrayList<>();
    private Context mContext;

    public AddRecord(@NonNull Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public AddRecord(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.row_record_answer, this);
        tvHeader = v.findViewById(R.id.tvHeader);
        disableDone = v.findViewById(R.id.disableDone);
        tvInstruction = v.findViewById(R.id.tvInstruction);
        addImg = v.findViewById(R.id.addImg);
        layImg = v.findViewById(R.id.layImg);
        imgContainer = v.findViewById(R.id.imgContainer);
        layNotes = v.findViewById(R.id.layNotes);
        etNotes = v.findViewById(R.id.etNotes);
        cb = v.findViewById(R.id.cb);

        etNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mNotes mirrors the notes field, or "" when cleared, so getNotes never returns
                // null; text set by setInstruction reaches mNotes through this same watcher.
                if (s.length() > 0) mNotes = s.toString();
                else mNotes = "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap matches the six slot names and keeps addImage from running with every
                // slot taken, where its list of free names would be empty and get(0) would throw.
                if (imgContainer.getChildCount() < 6)
                    mView.OnView(mPos);
                else Toast.makeText(mContext, "One instruction can only have up to 6 images", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * pos is stored zero-based and shown one-based, so pos 2 gives the header "INSTRUCTION 3" and
     * the text "3) " followed by the name.
     */
    public void setInstruction(boolean isDoneOrder, OrderInstructionSet model, int pos) {
        mPos = pos;
        mId = String.valueOf(model.getId());

        // overlay that blocks editing once the order is done
        if (isDoneOrder) disableDone.setVisibility(VISIBLE);
        else disableDone.setVisibility(GONE);

        tvHeader.setText("INSTRUCTION " + (pos + 1));
        tvInstruction.setText((pos + 1) + ") " + model.getName());

        requireImg = model.getRequire_image();
        requireNotes = model.getRequire_note();

        // getNote must not be null here; an empty note leaves the field as it is.
        if (!model.getNote().isEmpty()) etNotes.setText(model.getNote());
        // Only a status of exactly "DONE" checks the box; this method never unchecks it.
        if (model.getStatus().equals("DONE")) cb.setChecked(true);

        // Each stored image goes back into the slot it came from, so an image saved as image_5
        // keeps that name even when lower slots are empty.
        if (model.getImage_1() != null) {
            AddedImage addedImage = new AddedImage(mContext);
            addedImage.setItem(model.getImage_1(), "image_1");
            // On removal the view leaves the container first, which frees its slot name for the
            // next addImage, then the file at the string handed back is deleted if it exists.
            addedImage.setMView(s -> {
                imgContainer.removeView(addedImage);
                File file = new File(s);
                if (file.exists()) file.delete();
                return null;
            });
            imgContainer.addView(addedImage);
        }

        if (model.getImage_2() != null) {
            AddedImage addedImage = new AddedImage(mContext);
            addedImage.setItem(model.getImage_2(), "image_2");
            addedImage.setMView(s -> {
                imgContainer.removeView(addedImage);
                File file = new File(s);
                if (file.exists()) file.delete();
                return null;
            });
            imgContainer.addView(addedImage);
        }

        if (model.getImage_3() != null) {
            AddedImage addedImage = new AddedImage(mContext);
            addedImage.setItem(model.getImage_3(), "image_3");
            addedImage.setMView(s -> {
                imgContainer.removeView(addedImage);
                File file = new File(s);
                if (file.exists()) file.delete();
                return null;
            });
            imgContainer.addView(addedImage);
        }

        if (model.getImage_4() != null) {
            AddedImage addedImage = new AddedImage(mContext);
            addedImage.setItem(model.getImage_4(), "image_4");
            addedImage.setMView(s -> {
                imgContainer.removeView(addedImage);
                File file = new File(s);
                if (file.exists()) file.delete();
                return null;
            });
            imgContainer.addView(addedImage);
        }

        if (model.getImage_5() != null) {
            AddedImage addedImage = new AddedImage(mContext);
            addedImage.setItem(model.getImage_5(), "image_5");
            addedImage.setMView(s -> {
                imgContainer.removeView(addedImage);
                File file = new File(s);
                if (file.exists()) file.delete();
                return null;
            });
            imgContainer.addView(addedImage);
        }

        if (model.getImage_6() != null) {
            AddedImage addedImage = new AddedImage(mContext);
            addedImage.setItem(model.getImage_6(), "image_6");
            addedImage.setMView(s -> {
                imgContainer.removeView(addedImage);
                File file = new File(s);
                if (file.exists()) file.delete();
                return null;
            });
            imgContainer.addView(addedImage);
        }
    }

    /**
     * Adds an image under the lowest slot name no current child holds. With image_1, image_2 and
     * image_5 present, the free list is image_3, image_4, image_6, so the new image gets image_3.
     */
    public void addImage(String path) {
        List<String> paramName = new ArrayList<>();
        paramName.add("image_1");
        paramName.add("image_2");
        paramName.add("image_3");
        paramName.add("image_4");
        paramName.add("image_5");
        paramName.add("image_6");

        // drop the slots already taken, the new image gets the first free one
        for (int i = 0; i < imgContainer.getChildCount(); i++) {
            // The cast assumes imgContainer holds only AddedImage children, which every addition
            // in this class keeps.
            AddedImage addedImage = (AddedImage) imgContainer.getChildAt(i);
            paramName.remove(addedImage.getParamName());
        }

        AddedImage addedImage = new AddedImage(mContext);
        addedImage.setItem(path, paramName.get(0));
        addedImage.setMView(s -> {
            imgContainer.removeView(addedImage);
            File file = new File(s);
            if (file.exists()) file.delete();
            return null;
        });
        imgContainer.addView(addedImage);
    }

    /**
     * Returns the header text, such as "INSTRUCTION 1", not the instruction name.
     */
    public String getInstruction() {
        return tvHeader.getText().toString();
    }

    public String getNotes() {
        return mNotes;
    }

    public String getStatus() {
        // The checkbox is the only source, so the status is always one of these two values.
        if (cb.isChecked()) return "DONE";
        else return "NOT_DONE";
    }

    /**
     * Images come back in container order, not slot order, so after a deletion and a new addition
     * a lower slot can follow a higher one.
     */
    public List<ImageTemp> getPath() {
        List<ImageTemp> tempList = new ArrayList<>();
        for (int i = 0; i < imgContainer.getChildCount(); i++) {
            AddedImage addedImage = (AddedImage) imgContainer.getChildAt(i);
            tempList.add(new ImageTemp(addedImage.getParamName(), addedImage.getPath()));
        }
        return tempList;
    }

    public String getmId() {
        return mId;
    }

    public int getmPos() {
        return mPos;
    }

    /**
     * Drops focus from the notes field only; super.clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        etNotes.clearFocus();
    }

    public void setOnView(OnView mView) {
        this.mView = mView;
    }

    public interface OnView {
        void OnView(int pos);
    }
}
