/*
 * Gives typed access to seventeen child views of the report row plus its LinearLayout root. Most
 * children are TextViews; imgContainer, vidContainer, layFeedback and layStatus are LinearLayouts,
 * and imgParent and vidParent are HorizontalScrollViews. Both inflate overloads inflate row_report
 * and hand the root to bind. bind checks all seventeen ids in declaration order and either builds
 * the instance through the private constructor or throws, naming the first id it could not find.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class RowReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final TextView imgEmpty;

  /**
   * Must be a HorizontalScrollView in the layout. findChildViewById returns its result through a
   * generic cast, so a type mismatch shows up as ClassCastException at the assignment in bind, not
   * as a null.
   */
  @NonNull
  public final HorizontalScrollView imgParent;

  @NonNull
  public final TextView labelImg;

  @NonNull
  public final TextView labelVid;

  @NonNull
  public final LinearLayout layFeedback;

  @NonNull
  public final LinearLayout layStatus;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvFeedbackTime;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWorkforce;

  @NonNull
  public final LinearLayout vidContainer;

  @NonNull
  public final TextView vidEmpty;

  @NonNull
  public final HorizontalScrollView vidParent;

  /**
   * Arguments follow field declaration order. Many neighbours are TextViews, so swapping two of
   * them in the call from bind would still compile but would bind the wrong views without any
   * error.
   */
  private RowReportBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout imgContainer,
      @NonNull TextView imgEmpty, @NonNull HorizontalScrollView imgParent,
      @NonNull TextView labelImg, @NonNull TextView labelVid, @NonNull LinearLayout layFeedback,
      @NonNull LinearLayout layStatus, @NonNull TextView tvDate, @NonNull TextView tvDetail,
      @NonNull TextView tvFeedback, @NonNull TextView tvFeedbackTime, @NonNull TextView tvStatus,
      @NonNull TextView tvTitle, @NonNull TextView tvWorkforce, @NonNull LinearLayout vidContainer,
      @NonNull TextView vidEmpty, @NonNull HorizontalScrollView vidParent) {
    this.rootView = rootView;
    this.imgContainer = imgContainer;
    this.imgEmpty = imgEmpty;
    this.imgParent = imgParent;
    this.labelImg = labelImg;
    this.labelVid = labelVid;
    this.layFeedback = layFeedback;
    this.layStatus = layStatus;
    this.tvDate = tvDate;
    this.tvDetail = tvDetail;
    this.tvFeedback = tvFeedback;
    this.tvFeedbackTime = tvFeedbackTime;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.tvWorkforce = tvWorkforce;
    this.vidContainer = vidContainer;
    this.vidEmpty = vidEmpty;
    this.vidParent = vidParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the call returns the inflated row itself and not parent, and bind
    // relies on that; a non-null parent still supplies the row's layout params.
    View root = inflater.inflate(R.layout.row_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each of the seventeen lookups records its id first, and the first null breaks out with that
    // id and skips the rest. For example, a layout lacking both tvDate and vidEmpty reports
    // tvDate.
    missingId: {
      id = R.id.imgContainer;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      TextView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.imgParent;
      HorizontalScrollView imgParent = ViewBindings.findChildViewById(rootView, id);
      if (imgParent == null) {
        break missingId;
      }

      id = R.id.labelImg;
      TextView labelImg = ViewBindings.findChildViewById(rootView, id);
      if (labelImg == null) {
        break missingId;
      }

      id = R.id.labelVid;
      TextView labelVid = ViewBindings.findChildViewById(rootView, id);
      if (labelVid == null) {
        break missingId;
      }

      id = R.id.layFeedback;
      LinearLayout layFeedback = ViewBindings.findChildViewById(rootView, id);
      if (layFeedback == null) {
        break missingId;
      }

      id = R.id.layStatus;
      LinearLayout layStatus = ViewBindings.findChildViewById(rootView, id);
      if (layStatus == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvFeedbackTime;
      TextView tvFeedbackTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackTime == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWorkforce;
      TextView tvWorkforce = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkforce == null) {
        break missingId;
      }

      id = R.id.vidContainer;
      LinearLayout vidContainer = ViewBindings.findChildViewById(rootView, id);
      if (vidContainer == null) {
        break missingId;
      }

      id = R.id.vidEmpty;
      TextView vidEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vidEmpty == null) {
        break missingId;
      }

      id = R.id.vidParent;
      HorizontalScrollView vidParent = ViewBindings.findChildViewById(rootView, id);
      if (vidParent == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The root cast throws ClassCastException
      // if the root is anything other than a LinearLayout.
      return new RowReportBinding((LinearLayout) rootView, imgContainer, imgEmpty, imgParent,
          labelImg, labelVid, layFeedback, layStatus, tvDate, tvDetail, tvFeedback, tvFeedbackTime,
          tvStatus, tvTitle, tvWorkforce, vidContainer, vidEmpty, vidParent);
    }
    // Runs only after a break. It converts the int id to its full resource name and throws
    // NullPointerException instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
