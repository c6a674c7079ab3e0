/*
 * A tile for one attached document that inflates row_doc_added into itself and holds the single
 * path given to setItem. Taps report that path to the OnView listener. While the delete overlay
 * shows, it alone has a listener. hideDelete hides it and puts the same callback on image and
 * clickImg2. setOnView must be called before any tap, because each listener calls mView directly.
 */
package fm.worms.wormsclient.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fm.worms.wormsclient.R;

public class AddedDoc extends FrameLayout {
    private Context mContext;
    OnView mView;
    private ImageView image;
    private ImageView clickImg2;
    private FrameLayout delete;
    private String mPath;
    private String originalPath;
    private Integer id=0;

    public interface OnView {
        void OnView(String path);
    }

    public AddedDoc(Context context) {
        super(context);
        init(context);
        mContext = context;
    }

    public AddedDoc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;

    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // Because this is passed as root, the layout is attached to this FrameLayout, and the
        // lookups below search its children.
        View view = layoutInflater.inflate(R.layout.row_doc_added, this);
        image = (ImageView) view.findViewById(R.id.image);
        clickImg2 = (ImageView) view.findViewById(R.id.clickImg2);
        delete = (FrameLayout) view.findViewById(R.id.delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPath is read at tap time, so this reports the last path setItem stored, or null
                // if it was never called.
                mView.OnView(mPath);
            }
        });
    }

    public void setItem(String path) {
        mPath =path;
        // A later setItem shows the overlay again after hideDelete, but the listeners hideDelete
        // added to the images stay.
        delete.setVisibility(View.VISIBLE);
    }
    public void hideDelete() {
        delete.setVisibility(View.GONE);
        image.setOnClickListener(new OnClickListener() {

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
