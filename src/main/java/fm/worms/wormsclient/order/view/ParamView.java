/*
 * Renders one parameter check as a row whose layout depends on its status mode. In "MANUAL" mode
 * only the status field is shown, holding the lowercased status. In any other mode the reading
 * field is shown, along with the limit range, the unit symbol and the recorded reading, or "-"
 * when there is none. Up to six optional image URLs become ImgView thumbnails. Tapping one passes
 * its URL and the list of all present URLs to viewImages, which starts the ViewImages activity
 * with that list as JSON. setParam also keeps the id, position and status mode in fields.
 */
package fm.worms.wormsclient.order.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import fm.worms.wormsclient.R;
import fm.worms.wormsclient.ViewImages;
import fm.worms.wormsclient.webservice.model.order.ParamSet;

import java.util.ArrayList;
import java.util.List;

public class ParamView extends LinearLayout {

    private TextView tvHeader, tvUnit, tvLimit, tvInstruction;

    private TextInputLayout layReading, layStatus;
    private TextInputEditText etReading, etStatus;
    private LinearLayout layImages, imgContainer;

    private String statusMode, mId;
    /**
     * Assigned only after init returns, so init uses its own parameter; setParam and viewImages
     * depend on this being set.
     */
    private Context mContext;
    private int mPos;
    private List<String> mPath = new ArrayList<>();

    public ParamView(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public ParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    /**
     * Inflates the row layout with this view as its parent and caches the widgets; setParam writes
     * only through these references.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.row_param_view, this);

        tvHeader = view.findViewById(R.id.tvHeader);

        tvUnit = view.findViewById(R.id.tvUnit);

        tvLimit = view.findViewById(R.id.tvLimit);
        tvInstruction = view.findViewById(R.id.tvInstruction);

        layImages = view.findViewById(R.id.layImages);
        imgContainer = view.findViewById(R.id.imgContainer);

        layReading = view.findViewById(R.id.layReading);
        etReading = view.findViewById(R.id.etReading);

        layStatus = view.findViewById(R.id.layStatus);
        etStatus = view.findViewById(R.id.etStatus);

    }

    public void setParam(ParamSet model, int pos) {
        mPos = pos;

        mId = String.valueOf(model.getId());

        tvInstruction.setText(model.getName());

        statusMode = model.getStatus_mode();

        // The mode must be non-null, because equals is called on it. The match is exact and
        // case-sensitive, so "manual" takes the reading branch.
        if (model.getStatus_mode().equals("MANUAL")) {
            layStatus.setVisibility(VISIBLE);
            layReading.setVisibility(GONE);

            // In MANUAL mode the status must be non-null; it is shown lowercased, so "OK" becomes
            // "ok".
            etStatus.setText(model.getStatus().toLowerCase());

        } else {
            layStatus.setVisibility(GONE);
            layReading.setVisibility(VISIBLE);

            // Limit text by which bounds exist. Both bounds give "2 --> 8". Only the upper bound
            // gives "< 8", only the lower "> 2", and neither leaves it empty.
            if (model.getUpper_limit() != null && model.getLower_limit() != null) {
                tvLimit.setText(model.getLower_limit() + " --> " + model.getUpper_limit());
            } else if (model.getUpper_limit() != null) {
                tvLimit.setText("< " + model.getUpper_limit());
            } else {
                tvLimit.setText(model.getLower_limit() != null ? "> " + model.getLower_limit() : "");
            }

            tvUnit.setText(model.getUnit_symbol());
            // A null reading and an empty reading both show "-", so the field is never blank; a
            // reading such as "7.5" is shown unchanged.
            etReading.setText(model.getNumber_reading() != null && !model.getNumber_reading().isEmpty()
                    ? model.getNumber_reading() : "-");

        }

        // The image section is hidden only when all six slots are null; otherwise a thumbnail is
        // added for each non-null slot.
        if (model.getImage_1() == null && model.getImage_2() == null &&
                model.getImage_3() == null && model.getImage_4() == null &&
                model.getImage_5() == null && model.getImage_6() == null
        ) {
            layImages.setVisibility(GONE);
        } else {
            layImages.setVisibility(VISIBLE);
            // Filled in slot order with the non-null URLs. The handlers read this list only when
            // tapped, after every add below has run, so any tap sends the complete list. With
            // slots 2 and 5 set, tapping either thumbnail sends [image_2, image_5].
            ArrayList<String> listImg = new ArrayList<>();
            if (model.getImage_1() != null) {
                ImgView view = new ImgView(mContext);
                // The position is the container's child count before the add, so thumbnails are
                // numbered 0, 1, 2 onward from any children the container already holds; new
                // thumbnails are appended after them.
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
