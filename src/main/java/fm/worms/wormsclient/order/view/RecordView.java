/*
 * Renders one order instruction as a status card. setInstruction numbers the card from its
 * position and shows the instruction's name and note. It colours the background, the icon tint and
 * the status text green for "DONE" and grey for anything else. It shows the notes section only
 * when a note is required and non-empty, and turns up to six image URLs into ImgView thumbnails
 * that open the ViewImages activity. Afterwards, the id and header text can be read through getmId
 * and getInstruction, and an OnView listener can be stored with setOnView.
 */
package fm.worms.wormsclient.order.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import fm.worms.wormsclient.R;
import fm.worms.wormsclient.ViewImages;
import fm.worms.wormsclient.webservice.model.order.OrderInstructionSet;

import java.util.ArrayList;

public class RecordView extends LinearLayout {

    private TextView tvHeader, tvInstruction, tvNotes, tvStatus;
    private ImageView iStatus;
    private LinearLayout mainBg;

    private LinearLayout layNotes, layImages, imgContainer;

    OnView mView;
    private int mPos;
    /**
     * Assigned only after init returns, so init must use its own parameter; setInstruction needs
     * it for drawables, colours and thumbnails.
     */
    private Context mContext;
    private String mId;

    private String mNotes = "";

    public RecordView(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    /**
     * Inflates the card layout with this view as its parent and caches the widgets that
     * setInstruction fills.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.row_record_view, this);

        tvHeader = view.findViewById(R.id.tvHeader);
        tvInstruction = view.findViewById(R.id.tvInstruction);

        tvNotes = view.findViewById(R.id.tvNotes);

        tvStatus = view.findViewById(R.id.tvStatus);
        iStatus = view.findViewById(R.id.iStatus);

        mainBg = view.findViewById(R.id.mainBg);

        layNotes = view.findViewById(R.id.layNotes);
        layImages = view.findViewById(R.id.layImages);
        imgContainer = view.findViewById(R.id.imgContainer);

    }

    public void setInstruction(OrderInstructionSet model, int pos) {
        mPos = pos;
        mId = String.valueOf(model.getId());
        // Numbering starts at one: position 0 gives the header "INSTRUCTION 1" and the text "1) "
        // followed by the name.
        tvHeader.setText("INSTRUCTION " + (pos + 1));
        tvInstruction.setText((pos + 1) + ") " + model.getName());
        tvNotes.setText(model.getNote());
        // The status must be non-null. Only the exact string "DONE" counts as done, so any other
        // value, including "done", gets the grey "Not done" style.
        if (model.getStatus().equals("DONE")) {
            tvStatus.setText("Done");
            mainBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_green_trans));
            // SRC_IN tints the icon's opaque pixels with the colour and keeps its shape.
            iStatus.setColorFilter(ContextCompat.getColor(mContext, R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);
            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        } else {
            tvStatus.setText("Not done");
            mainBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_grey_trans));
            iStatus.setColorFilter(ContextCompat.getColor(mContext, R.color.grey), android.graphics.PorterDuff.Mode.SRC_IN);
            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        }

        // The note text is set above in every case, but its section shows only when the note is
        // non-empty and require_note is true. getNote must be non-null, because isEmpty is called
        // on it.
        layNotes.setVisibility(!model.getNote().isEmpty() && model.getRequire_note() ? VISIBLE : GONE);

        // The image section is hidden only when all six slots are null.
        if (model.getImage_1() == null && model.getImage_2() == null &&
                model.getImage_3() == null && model.getImage_4() == null &&
                model.getImage_5() == null && model.getImage_6() == null
        ) {
            layImages.setVisibility(GONE);
        } else {
            layImages.setVisibility(VISIBLE);
            // Holds the non-null URLs in slot order. The handlers read this list at tap time,
            // after every add, so every tap sends the full list. With slots 1, 3 and 6 set, it
            // holds three URLs, and tapping the middle thumbnail sends image_3 as the path.
            ArrayList<String> listImg = new ArrayList<>();
            if (model.getImage_1() != null) {
                ImgView view = new ImgView(mContext);
                // The position is the container's child count before the add: 0, 1, 2 for an empty
                // container, counting on from any children already there.
                view.setImage(model.getImage_1(), imgContainer.getChildCount());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewImages(model.getImage_1(), listImg);
                    }
                });
                listImg.add(model.getImage_1());
                imgContainer.addView(view);
            }
            if (model.getImage_2() != null) {
                ImgView view = new ImgView(mContext);
                view.setImage(model.getImage_2(), imgContainer.getChildCount());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewImages(model.getImage_2(), listImg);
                    }
                });
                listImg.add(model.getImage_2());
                imgContainer.addView(view);
            }
            if (model.getImage_3() != null) {
                ImgView view = new ImgView(mContext);
                view.setImage(model.getImage_3(), imgContainer.getChildCount());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewImages(model.getImage_3(), listImg);
                    }
                });
                listImg.add(model.getImage_3());
                imgContainer.addView(view);
            }
            if (model.getImage_4() != null) {
                ImgView view = new ImgView(mContext);
                view.setImage(model.getImage_4(), imgContainer.getChildCount());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewImages(model.getImage_4(), listImg);
                    }
                });
                listImg.add(model.getImage_4());
                imgContainer.addView(view);
            }
            if (model.getImage_5() != null) {
                ImgView view = new ImgView(mContext);
                view.setImage(model.getImage_5(), imgContainer.getChildCount());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewImages(model.getImage_5(), listImg);
                    }
                });
                listImg.add(model.getImage_5());
                imgContainer.addView(view);
            }
            if (model.getImage_6() != null) {
                ImgView view = new ImgView(mContext);
                view.setImage(model.getImage_6(), imgContainer.getChildCount());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewImages(model.getImage_6(), listImg);
                    }
                });
                listImg.add(model.getImage_6());
                imgContainer.addView(view);
            }
        }
    }

    /**
     * Returns the header text rather than the instruction name, for example "INSTRUCTION 3" for
     * position 2; before setInstruction runs, it returns whatever the header holds.
     */
    public String getInstruction() {
        return tvHeader.getText().toString();
    }

    /**
     * Returns the id as a string, set by setInstruction; it is null before that call.
     */
    public String getmId() {
        return mId;
    }

    public void setOnView(OnView event) {
        this.mView = event;
    }

    public interface OnView {
        void OnView(int position);
    }

    /**
     * Puts the tapped URL under "path" and the list under "images" as a JSON array string, then
     * starts the activity from the stored context.
     */
    private void viewImages(String selectedPath, ArrayList<String> listImg) {

        Intent intent = new Intent(mContext, ViewImages.class);
        intent.putExtra("path", selectedPath);
        intent.putExtra("images", new Gson().toJson(listImg));
        mContext.startActivity(intent);

    }

}
