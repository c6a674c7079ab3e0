/*
 * Holds typed references to the row_project layout, a card with an icon, an indicator and two text
 * lines. Callers inflate it, which passes the new view to bind, or call bind on an existing view.
 * bind resolves the four children in order and throws a NullPointerException naming the first id
 * it cannot find.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class RowProjectBinding implements ViewBinding {
  /**
   * The card returned by getRoot, typed as CardView so callers need no cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView iIcon;

  @NonNull
  public final TextView indicator;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvType;

  /**
   * Private, so an instance exists only once bind has found all four children.
   */
  private RowProjectBinding(@NonNull CardView rootView, @NonNull ImageView iIcon,
      @NonNull TextView indicator, @NonNull TextView tvName, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.iIcon = iIcon;
    this.indicator = indicator;
    this.tvName = tvName;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the card detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so a parent only supplies layout parameters; attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProjectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With the id stored before each search, a break leaves id at the first child not found, which
    // the code after the block reports.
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

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root is cast to CardView only after the four lookups succeed; a root of another type
      // throws ClassCastException.
      return new RowProjectBinding((CardView) rootView, iIcon, indicator, tvName, tvType);
    }
    // Converts the int id into a name such as package:id/tvName, so the message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
