/*
 * Renders one detail entry as a row: the name, quantity, unit symbol and heading path go into text
 * fields, and up to six optional image URLs become tappable ImgView thumbnails. setDetail fills
 * the row and builds a list of the URLs that are present, in slot order. Each thumbnail's click
 * handler passes its own URL and that shared list to viewImages, which turns the list into JSON
 * with Gson and starts the ViewImages activity. The context kept from construction is used both to
 * create the thumbnails and to start the activity.
 */
package fm.worms.wormsclient.order.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import fm.worms.wormsclient.R;
import fm.worms.wormsclient.ViewImages;
import fm.worms.wormsclient.webservice.model.order.DetailSet;

import java.util.ArrayList;

public class DetailView extends LinearLayout {

    private TextInputEditText etName, etQty;
    private TextView tvUnit, tvHeadingPath;
    /**
     * Assigned only after init returns, so init must use its own parameter; setDetail and
     * viewImages depend on this being set.
     */
    private Context mContext;

    /**
     * layImages is shown or hidden as a whole, while thumbnails are added to imgContainer.
     */
    private LinearLayout layImages, imgContainer;

    public DetailView(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    /**
     * Inflates the row layout with this view as its parent and caches the child widgets; setDetail
     * writes only through these references.
     */
    private void init(Context context) {
        View view = inflate(context, R.layout.row_detail_view, this);
        etName = view.findViewById(R.id.etName);
        etQty = view.findViewById(R.id.etQty);

        imgContainer = view.findViewById(R.id.imgContainer);
        layImages = view.findViewById(R.id.layImages);
        tvUnit = view.findViewById(R.id.tvUnit);
        tvHeadingPath = view.findViewById(R.id.tvHeadingPath);
    }

    public void setDetail(int pos, DetailSet model) {
        // detail_data and unit_data must be non-null, because their getters are called here
        // without checks.
        etName.setText(model.getDetail_data().getName());
        etQty.setText(String.valueOf(model.getQuantity()));
        tvUnit.setText(model.getUnit_data().getSymbol());
        tvHeadingPath.setText(model.getDetail_data().getHeading_path());

        // The image section is hidden only when all six slots are null; otherwise a thumbnail is
        // added for each non-null slot.
        if (model.getImage_1() == null && model.getImage_2() == null &&
                model.getImage_3() == null && model.getImage_4() == null &&
                model.getImage_5() == null && model.getImage_6() == null
        ) {
            layImages.setVisibility(GONE);
        } else {
            layImages.setVisibility(VISIBLE);
            // Holds the non-null URLs in slot order. The handlers read this list only when tapped,
            // which is after every add below has run, so each tap sends the full list. For
            // example, if only slots 1 and 4 are set, the list is [image_1, image_4].
            ArrayList<String> listImg = new ArrayList<>();
            if (model.getImage_1() != null) {
                ImgView view = new ImgView(mContext);
                // The position is the container's child count before this add, so thumbnails are
                // numbered 0, 1, 2 onward from any children already there. With an empty container
                // and slots 1 and 4 set, they get 0 and 1.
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
     * Puts the tapped URL under "path" and the list under "images" as a JSON array string; Gson
     * turns a list of a and b into ["a","b"].
     */
    private void viewImages(String selectedPath, ArrayList<String> listImg) {

        Intent intent = new Intent(mContext, ViewImages.class);
        intent.putExtra("path", selectedPath);
        intent.putExtra("images", new Gson().toJson(listImg));
        mContext.startActivity(intent);

    }
}
