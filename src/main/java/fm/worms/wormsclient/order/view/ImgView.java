/*
 * Shows a small thumbnail. setImage records a position and loads the given URL into the inflated
 * ImageView with Glide, using the context kept from construction. setOnView stores an OnView
 * listener next to that position.
 */
package fm.worms.wormsclient.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import fm.worms.wormsclient.R;

public class ImgView extends LinearLayout {

    private ImageView image;

    OnView mView;
    private int mPos;

    /**
     * Assigned only after init returns; setImage needs it to be non-null, so setImage must not be
     * called from init.
     */
    private Context mContext;

    public ImgView(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.row_image_view_small, this);

        image = view.findViewById(R.id.image);

    }

    public void setImage(String url, int pos) {
        mPos = pos;
        Glide.with(mContext).load(url).into(image);
    }

    public void setOnView(OnView event) {
        this.mView = event;
    }

    public interface OnView {
        void OnView(int position);
    }

}
