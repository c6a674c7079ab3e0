/*
 * Shows one picked document as a row with an editable title and a delete button, and keeps its
 * path, filename and typed title for the owner to read back. The owner calls setItem with the
 * path, may call setFilename, and registers an OnView listener. Both the delete button and, after
 * hideDelete, a tap on the image hand the stored path to that listener.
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

import fm.worms.wormsclient.R;

public class AddDoc extends FrameLayout {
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

    public AddDoc(@NonNull Context context) {
        super(context);
        init(context);
        // Assigned after init, so init works from its context parameter rather than this field.
        mContext = context;
    }

    public AddDoc(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    private void init(Context context) {
        View v = inflate(context, R.layout.row_doc_add, this);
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

    /**
     * Stores the path that both click handlers pass on and shows the delete button for an editable
     * row.
     */
    public void setItem(String path) {
        mPath = path;
        delete.setVisibility(VISIBLE);
    }

    public void setFilename(String filename) {
        this.mFilename = filename;
    }

    /**
     * Switches the row to view mode: the delete button leaves the layout and a tap on the image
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
