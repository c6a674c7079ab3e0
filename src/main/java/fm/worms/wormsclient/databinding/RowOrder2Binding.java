/*
 * Holds typed references to the views of the row_order2 layout so callers never look them up by id
 * themselves. A caller either inflates a new row, which inflates the layout and passes it to bind,
 * or calls bind on a view it already has. bind resolves the children one at a time and throws as
 * soon as one is absent. A built instance only stores references and keeps no other state.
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

import com.haozhang.lib.SlantedTextView;

import fm.worms.wormsclient.R;

public final class RowOrder2Binding implements ViewBinding {
  /**
   * The inflated row itself; mainLayout refers to this same object, because bind hands the cast
   * root to the constructor for both parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iIcon;

  @NonNull
  public final TextView indicator;

  /**
   * Not found by id: bind assigns the root view here, so this field and getRoot() return one
   * object.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView tvDue;

  @NonNull
  public final TextView tvID;

  @NonNull
  public final TextView tvOpen;

  /**
   * The id tvPriority must resolve to this library type; a view of another type under that id
   * makes bind throw ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final SlantedTextView tvPriority;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has returned a
   * non-null view.
   */
  private RowOrder2Binding(@NonNull LinearLayout rootView, @NonNull ImageView iIcon,
      @NonNull TextView indicator, @NonNull LinearLayout mainLayout, @NonNull TextView tvDue,
      @NonNull TextView tvID, @NonNull TextView tvOpen, @NonNull SlantedTextView tvPriority,
      @NonNull TextView tvStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iIcon = iIcon;
    this.indicator = indicator;
    this.mainLayout = mainLayout;
    this.tvDue = tvDue;
    this.tvID = tvID;
    this.tvOpen = tvOpen;
    this.tvPriority = tvPriority;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOrder2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the row gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOrder2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent supply layout parameters while
    // this method decides on attaching; attachToParent true with a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.row_order2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOrder2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every lookup stores its id before searching, so a break leaves id holding the view that was
    // not found, and the code after the block reports that id.
    missingId: {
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

      // Reuses the root rather than searching, since the child search does not match the root
      // itself; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout mainLayout = (LinearLayout) rootView;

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

      id = R.id.tvOpen;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tvPriority;
      SlantedTextView tvPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvPriority == null) {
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

      return new RowOrder2Binding((LinearLayout) rootView, iIcon, indicator, mainLayout, tvDue,
          tvID, tvOpen, tvPriority, tvStatus, tvTitle);
    }
    // getResourceName turns the int id into a name such as package:id/tvDue, so the message names
    // the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
