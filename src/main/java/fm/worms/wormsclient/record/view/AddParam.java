/*
 * Renders one parameter of an order as either a manual status field or a numeric reading with its
 * limits and unit, plus up to six attached images, and reads the answers back. setParam fills the
 * view from a ParamSet and must run before getStatus or getReading, which branch on the stored
 * status mode. The add-image button and the status field do not act on their own: they report mPos
 * through the OnView and OnSelect listeners, and the owner can answer with addImage or setStatus.
 * Each image sits in imgContainer under a slot name from image_1 to image_6, which getPath returns
 * together with its path.
 */
package fm.worms.wormsclient.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
import fm.worms.wormsclient.webservice.model.order.ParamSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddParam extends LinearLayout {
    private TextView tvHeader, tvUnit, tvLimit, tvInstruction;
    private ImageView addImg;
    private LinearLayout layLimit, imgContainer;
    private TextInputLayout layReading, layStatus;
    private TextInputEditText etReading, etStatus;
    OnView mView;
    OnSelect mSelect;
    /**
     * statusMode stays null until setParam runs, so getStatus and getReading must not be called
     * before it.
     */
    private String statusMode, mId;
    /**
     * Position of this parameter in the owner's list; it is the only value the listeners receive.
     */
    private int mPos;
    private List<String> mPath = new ArrayList<>();
    private Context mContext;

    public AddParam(@NonNull Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public AddParam(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.row_param_answer, this);
        tvHeader = v.findViewById(R.id.tvHeader);
        tvUnit = v.findViewById(R.id.tvUnit);
        tvLimit = v.findViewById(R.id.tvLimit);
        tvInstruction = v.findViewById(R.id.tvInstruction);
        addImg = v.findViewById(R.id.addImg);
        layLimit = v.findViewById(R.id.layLimit);
        imgContainer = v.findViewById(R.id.imgContainer);
        layReading = v.findViewById(R.id.layReading);
        etReading = v.findViewById(R.id.etReading);
        layStatus = v.findViewById(R.id.layStatus);
        etStatus = v.findViewById(R.id.etStatus);

        addImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap matches the six slot names and keeps addImage from running with every
                // slot taken, where its list of free names would be empty and get(0) would throw.
                if (imgContainer.getChildCount() < 6)
                    mView.OnView(mPos);
                else Toast.makeText(mContext, "One parameter can only have up to 6 images", Toast.LENGTH_SHORT).show();
            }
        });

        etStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status field passes only the position out; setStatus is the method
                // here that writes a value into this field.
                mSelect.OnSelect(mPos);
            }
        });
    }

    public void setParam(ParamSet model, int pos) {
        mPos = pos;
        mId = String.valueOf(model.getId());
        tvInstruction.setText(model.getName());
        statusMode = model.getStatus_mode();

        // Any mode other than exactly "MANUAL" takes the reading branch; getStatus and getReading
        // use the same test, so the shown field and the returned answer agree.
        if (model.getStatus_mode().equals("MANUAL")) {
            layStatus.setVisibility(VISIBLE);
            layReading.setVisibility(GONE);
            // getStatus must not be null here; the value is shown lowercased and getStatus
            // uppercases it, so a stored "OK" shows as "ok" and is returned as "OK".
            etStatus.setText(model.getStatus().toLowerCase());          // show param status
        } else {
            layStatus.setVisibility(GONE);
            layReading.setVisibility(VISIBLE);

            // With both limits the text shows a range such as "2 --> 8", with only the upper
            // limit "< 8", with only the lower limit "> 2", and with neither nothing.
            if (model.getUpper_limit() != null && model.getLower_limit() != null)
                tvLimit.setText(model.getLower_limit() + " --> " + model.getUpper_limit());
            else if (model.getUpper_limit() != null)
                tvLimit.setText("< " + model.getUpper_limit());
            else tvLimit.setText(model.getLower_limit() != null ? "> " + model.getLower_limit() : "");

            tvUnit.setText(model.getUnit_symbol());
            etReading.setText(model.getNumber_reading() == null ? "" : model.getNumber_reading());          // show param reading (existing)
        }

        // Each stored image goes back into the slot it came from, so an image saved as image_4
        // keeps that name even when image_1 to image_3 are empty.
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
     * Adds an image under the lowest slot name no current child holds. With image_1 and image_3
     * present, the free list is image_2, image_4, image_5, image_6, so the new image gets image_2.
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

    public void setStatus(String s) {
        etStatus.setText(s);
    }

    /**
     * Images come back in container order, not slot order: with image_1 and image_2 shown,
     * deleting image_1 and adding a new one gives image_2 then image_1.
     */
    public List<ImageTemp> getPath() {
        List<ImageTemp> tempList = new ArrayList<>();
        for (int i = 0; i < imgContainer.getChildCount(); i++) {
            AddedImage addedImage = (AddedImage) imgContainer.getChildAt(i);
            tempList.add(new ImageTemp(addedImage.getParamName(), addedImage.getPath()));
        }
        return tempList;
    }

    public String getStatus() {
        if (statusMode.equals("MANUAL")) {
            // Typed text is returned uppercased, blank gives "", and null signals that this
            // parameter is in reading mode.
            return etStatus.getText().toString().isEmpty() ? "" : etStatus.getText().toString().toUpperCase();
        } else return null;
    }

    public String getReading() {
        if (statusMode.equals("MANUAL")) return null;
        else {
            // Returns the reading as typed, "" when blank, and null in MANUAL mode, the reverse of
            // getStatus, so the caller can tell which answer applies.
            return etReading.getText().toString().isEmpty() ? "" : etReading.getText().toString();
        }
    }

    public String getmId() {
        return mId;
    }

    public int getmPos() {
        return mPos;
    }

    public String getInstruction() {
        return tvInstruction.getText().toString();
    }

    /**
     * Drops focus from the reading field only; super.clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        etReading.clearFocus();
    }

    public void setOnView(OnView mView) {
        this.mView = mView;
    }

    public void setOnSelect(OnSelect mSelect) {
        this.mSelect = mSelect;
    }

    public interface OnView {
        void OnView(int pos);
    }

    public interface OnSelect {
        void OnSelect(int pos);
    }
}
