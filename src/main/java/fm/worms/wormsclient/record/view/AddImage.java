/*
 * Shows one picked image as a row with a preview, an editable title and a delete button, and keeps
 * its path, filename and typed title for the owner to read back. setItem stores the path and loads
 * the preview, and the owner registers an OnView listener. Both the delete button and, after
 * hideDelete, a tap on the preview hand the stored path to that listener.
 */
package fm.worms.wormsclient.record.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import fm.worms.wormsclient.R;

public class AddImage extends FrameLayout {
    private ImageView image;
    private EditText etTitle;
    private FrameLayout delete;
    /**
     * Shared by the delete button and the image tap and called without a null check, so setOnView
     * has to run before either can be clicked.
     */
    OnView mView;
    private String mTitle = "";
    private String mPath, mFilename;
    private Context mContext;
    private Integer id = 0;

    public AddImage(@NonNull Context context) {
        super(context);
        init(context);
        // Assigned after init, so init uses its context parameter; setItem reads this field for
        // Glide, which is why it is set in both constructors.
        mContext = context;
    }

    public AddImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.row_image_add, this);
        image = v.findViewById(R.id.image);
        etTitle = v.findViewById(R.id.etTitle);
        delete = v.findViewById(R.id.delete);

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.OnView(mPath);
            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps mTitle equal to the field text, or "" once cleared, so getTitle never
                // returns null.
                if (s.length() > 0) mTitle = s.toString();
                else mTitle = "";
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setItem(String path) {
        mPath = path;
        delete.setVisibility(VISIBLE);
        // Glide loads the file at this path into the preview in the background, so the view can
        // show before the image arrives.
        Glide.with(mContext)
                .load(path)
                .into(image);
    }

    public void setFilename(String filename) {
        this.mFilename = filename;
    }

    /**
     * Switches the row to view mode: the delete button leaves the layout and a tap on the preview
     * sends the same path to the listener instead.
     */
    public void hideDelete() {
        delete.setVisibility(GONE);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.OnView(mPath);
            }
        });
    }

    public String getPath() {
        return mPath;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFilename() {
        return mFilename;
    }

    public Integer getID() {
        return id;
    }

    public void setOnView(OnView mView) {
        this.mView = mView;
    }

    public interface OnView {
        void OnView(String path);
    }
}
