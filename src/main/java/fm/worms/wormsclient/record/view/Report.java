/*
 * A report row that inflates row_report into this LinearLayout and keeps references to its parts.
 * These are the title, status, date, workforce, detail and feedback texts, the status and feedback
 * sections, and the image and video strips. Each strip has a horizontal scroll parent, an inner
 * container and an empty-state label. Both constructors run the same init, so the references are
 * ready as soon as the view exists. setOnView stores an OnView callback that takes a single path
 * string.
 */
package fm.worms.wormsclient.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.worms.wormsclient.R;
import fm.worms.wormsclient.webservice.model.order.OrderInstructionSet;

public class Report extends LinearLayout {
    private Context mContext;
    OnView mView;
    private TextView tvTitle;
    private TextView tvStatus;
    private TextView tvDate;
    private TextView tvWorkforce;
    private TextView tvDetail;
    private TextView tvFeedback;
    private TextView tvFeedbackTime;
    private TextView labelImg;
    private TextView labelVid;
    private TextView imgEmpty;
    private TextView vidEmpty;
    private LinearLayout layStatus;
    private LinearLayout layFeedback;
    private LinearLayout imgContainer;
    private LinearLayout vidContainer;
    private HorizontalScrollView imgParent;
    private HorizontalScrollView vidParent;

    public interface OnView {
        void OnView(String path);
    }

    public Report(Context context) {
        super(context);
        init(context);
        // mContext is assigned after init, which relies only on its own parameter.
        mContext = context;
    }

    /**
     * This is the constructor the layout inflater calls when the view is declared in XML.
     */
    public Report(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;

    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this row.
        View view = layoutInflater.inflate(R.layout.row_report, this);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvWorkforce = (TextView) view.findViewById(R.id.tvWorkforce);
        tvDetail = (TextView) view.findViewById(R.id.tvDetail);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvFeedback = (TextView) view.findViewById(R.id.tvFeedback);
        tvFeedbackTime = (TextView) view.findViewById(R.id.tvFeedbackTime);
        labelImg = (TextView) view.findViewById(R.id.labelImg);
        labelVid = (TextView) view.findViewById(R.id.labelVid);
        imgEmpty = (TextView) view.findViewById(R.id.imgEmpty);
        vidEmpty = (TextView) view.findViewById(R.id.vidEmpty);
        layStatus = (LinearLayout) view.findViewById(R.id.layStatus);
        layFeedback = (LinearLayout) view.findViewById(R.id.layFeedback);
        imgContainer = (LinearLayout) view.findViewById(R.id.imgContainer);
        vidContainer = (LinearLayout) view.findViewById(R.id.vidContainer);
        // Each lookup is cast to a fixed widget type, so an id in row_report that names a
        // different kind of view makes init throw ClassCastException.
        imgParent = (HorizontalScrollView) view.findViewById(R.id.imgParent);
        vidParent = (HorizontalScrollView) view.findViewById(R.id.vidParent);
    }

    public void setItem(final OrderInstructionSet model, int pos) {

    }

    public void setOnView(OnView view) {
        mView = view;
    }
}
