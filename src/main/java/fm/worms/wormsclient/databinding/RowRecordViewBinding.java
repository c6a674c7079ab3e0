/*
 * Holds typed references to the views of one record row, so callers can skip repeated id lookups.
 * Instances come only from bind, which is reached directly or through either inflate overload;
 * inflate builds the row_record_view layout and passes its root to bind. bind resolves every
 * required child in a fixed order and fails fast with the resource name of the first absent one,
 * so a returned object holds no null field. mainBg and the private root field refer to the same
 * LinearLayout.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class RowRecordViewBinding implements ViewBinding {
  /**
   * Same object as mainBg. getRoot returns it typed as LinearLayout, which narrows the plain View
   * return type of the interface.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bgStatus;

  @NonNull
  public final ImageView iStatus;

  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final LinearLayout layImages;

  @NonNull
  public final LinearLayout layNotes;

  @NonNull
  public final LinearLayout mainBg;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so bind is the only way to create an instance; bind passes only values it has already
   * checked for null, which is what keeps every field non-null.
   */
  private RowRecordViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bgStatus,
      @NonNull ImageView iStatus, @NonNull LinearLayout imgContainer,
      @NonNull LinearLayout layImages, @NonNull LinearLayout layNotes,
      @NonNull LinearLayout mainBg, @NonNull TextView tvHeader, @NonNull TextView tvInstruction,
      @NonNull TextView tvNotes, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.bgStatus = bgStatus;
    this.iStatus = iStatus;
    this.imgContainer = imgContainer;
    this.layImages = layImages;
    this.layNotes = layNotes;
    this.mainBg = mainBg;
    this.tvHeader = tvHeader;
    this.tvInstruction = tvInstruction;
    this.tvNotes = tvNotes;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRecordViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes have no container to build params
    // from; use the three-argument overload when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRecordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below so the call returns the row's own root rather than
    // the parent, which bind needs for its cast. When a parent is given it still supplies layout
    // params. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.row_record_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRecordViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that failed.
    // The order of steps decides which one is reported, e.g. with tvHeader and tvStatus both
    // absent the message names tvHeader.
    missingId: {
      id = R.id.bgStatus;
      LinearLayout bgStatus = ViewBindings.findChildViewById(rootView, id);
      if (bgStatus == null) {
        break missingId;
      }

      id = R.id.iStatus;
      ImageView iStatus = ViewBindings.findChildViewById(rootView, id);
      if (iStatus == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.layImages;
      LinearLayout layImages = ViewBindings.findChildViewById(rootView, id);
      if (layImages == null) {
        break missingId;
      }

      id = R.id.layNotes;
      LinearLayout layNotes = ViewBindings.findChildViewById(rootView, id);
      if (layNotes == null) {
        break missingId;
      }

      // mainBg is the root itself. findChildViewById searches only below the root, so the root is
      // taken by cast instead, and a root that is not a LinearLayout throws ClassCastException
      // here.
      LinearLayout mainBg = (LinearLayout) rootView;

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new RowRecordViewBinding((LinearLayout) rootView, bgStatus, iStatus, imgContainer,
          layImages, layNotes, mainBg, tvHeader, tvInstruction, tvNotes, tvStatus);
    }
    // Reached only after a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
