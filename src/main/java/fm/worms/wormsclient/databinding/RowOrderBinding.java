/*
 * Holds typed references to the row_order layout, a card with eleven child views used as one row.
 * Callers either inflate it, which inflates the layout and passes the result to bind, or call bind
 * on an existing view. bind looks up the ten children in a fixed order and throws on the first one
 * missing. Unlike the row_order2 binding, mainLayout here is a separate FrameLayout found under
 * the card, not the root.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haozhang.lib.SlantedTextView;

import fm.worms.wormsclient.R;

public final class RowOrderBinding implements ViewBinding {
  /**
   * The card that getRoot returns, typed as CardView, so callers can use card methods without
   * casting.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView iAlert;

  @NonNull
  public final ImageView iIcon;

  @NonNull
  public final TextView indicator;

  /**
   * Found by id beneath the card, so it is a different view from the root and may be sized or
   * styled apart from it.
   */
  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final TextView tvDue;

  @NonNull
  public final TextView tvID;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvOpen;

  @NonNull
  public final SlantedTextView tvPriority;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after all ten lookups have succeeded.
   */
  private RowOrderBinding(@NonNull CardView rootView, @NonNull ImageView iAlert,
      @NonNull ImageView iIcon, @NonNull TextView indicator, @NonNull FrameLayout mainLayout,
      @NonNull TextView tvDue, @NonNull TextView tvID, @NonNull TextView tvInstruction,
      @NonNull TextView tvOpen, @NonNull SlantedTextView tvPriority, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iAlert = iAlert;
    this.iIcon = iIcon;
    this.indicator = indicator;
    this.mainLayout = mainLayout;
    this.tvDue = tvDue;
    this.tvID = tvID;
    this.tvInstruction = tvInstruction;
    this.tvOpen = tvOpen;
    this.tvPriority = tvPriority;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the card detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching happens in the next
    // step, and attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOrderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order of the lookups decides which id is reported when several views are missing: only
    // the first one in this sequence, iAlert before iIcon and so on, ever reaches the message.
    missingId: {
      id = R.id.iAlert;
      ImageView iAlert = ViewBindings.findChildViewById(rootView, id);
      if (iAlert == null) {
        break missingId;
      }

      id = R.id.iIcon;
      ImageView iIcon = ViewBindings.findChildViewById(rootView, id);
      if (iIcon == null) {
        break missingId;
      }

      id = R.id.indicator;
      TextView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.tvDue;
      TextView tvDue = ViewBindings.findChildViewById(rootView, id);
      if (tvDue == null) {
        break missingId;
      }

      id = R.id.tvID;
      TextView tvID = ViewBindings.findChildViewById(rootView, id);
      if (tvID == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tvPriority;
      // The id tvPriority must name a SlantedTextView; a view of a different type there throws
      // ClassCastException rather than the missing-view error.
      SlantedTextView tvPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvPriority == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass; a root that is not a CardView throws
      // ClassCastException here.
      return new RowOrderBinding((CardView) rootView, iAlert, iIcon, indicator, mainLayout, tvDue,
          tvID, tvInstruction, tvOpen, tvPriority, tvTitle);
    }
    // Turns the numeric id into its resource name, for example package:id/tvTitle, so the failure
    // names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
