/*
 * A tile for one attached video that inflates row_video_added, stores the path from setItem and
 * loads it into image with Glide. Taps forward that path to the OnView listener. While delete is
 * visible, only it reacts. hideDelete hides it and moves the callback to clickImg and clickImg2,
 * and setOnView must come first because every listener calls mView unchecked.
 */
package fm.worms.wormsclient.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fm.worms.wormsclient.R;

public class AddedVideo extends FrameLayout {
    private Context mContext;
    OnView mView;
    private ImageView image;
    private View clickImg;
    private ImageView clickImg2;
    private FrameLayout delete;
    private String mPath;
    private String originalPath;
    private Integer id=0;

    public interface OnView {
        void OnView(String path);
    }

    public AddedVideo(Context context) {
        super(context);
        init(context);
        // init uses only its parameter, so mContext may be set afterwards; setItem needs it for
        // Glide.
        mContext = context;
    }

    public AddedVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;

    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_video_added, this);
        image = (ImageView) view.findViewById(R.id.image);
        clickImg = view.findViewById(R.id.clickImg);
        clickImg2 = (ImageView) view.findViewById(R.id.clickImg2);
        delete = (FrameLayout) view.findViewById(R.id.delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.OnView(mPath);
            }
        });
    }

    public void setItem(String path) {
        mPath = path;
        delete.setVisibility(View.VISIBLE);
        // Glide loads asynchronously, so the picture can appear after setItem returns, and a later
        // setItem into the same image replaces the earlier request.
        Glide.with(mContext).load(mPath).into(image);
    }
    public void hideDelete() {
        delete.setVisibility(View.GONE);
        // The tap target here is clickImg, a plain View, not image as in the document tile.
        clickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.OnView(mPath);
            }
        });
        clickImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.OnView(mPath);
            }
        });
    }

    public String getPath() {
        return mPath;
    }
    public String getOriginalPath() {
        return originalPath;
    }
    public Integer getID() {
        return id;
    }

    public void setOnView(OnView view) {
        mView = view;
    }
}
