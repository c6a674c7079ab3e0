/*
 * Exposes the account, home and order entries of the bottom_menu_worker layout as typed
 * LinearLayout fields. inflate builds that layout and passes its root to bind, which looks up the
 * three IDs in order. bind returns a binding with all fields set, or throws naming the first ID
 * that has no matching child.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class BottomMenuWorkerBinding implements ViewBinding {
  /**
   * The layout root passed to bind, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout account;

  @NonNull
  public final LinearLayout home;

  @NonNull
  public final LinearLayout order;

  private BottomMenuWorkerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout account,
      @NonNull LinearLayout home, @NonNull LinearLayout order) {
    this.rootView = rootView;
    this.account = account;
    this.home = home;
    this.order = order;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomMenuWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomMenuWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses R.layout.bottom_menu_worker; the account and home IDs are shared with bottom_menu, but
    // each binding inflates only its own layout.
    View root = inflater.inflate(R.layout.bottom_menu_worker, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomMenuWorkerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order account, home, order decides which ID is reported if several are missing.
      id = R.id.account;
      LinearLayout account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.home;
      LinearLayout home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.order;
      LinearLayout order = ViewBindings.findChildViewById(rootView, id);
      if (order == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new BottomMenuWorkerBinding((LinearLayout) rootView, account, home, order);
    }
    // Example: if account and home are found but order is not, id is R.id.order and the exception
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
