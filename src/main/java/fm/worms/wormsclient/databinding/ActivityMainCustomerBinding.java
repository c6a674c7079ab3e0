/*
 * Gives typed, non-null access to the views of the activity_main_customer layout, including a
 * FloatingActionButton and the loading views. The accountView, bottomMenu and homeViewCustomer
 * includes are wrapped in their own binding types rather than exposed as plain views. inflate
 * builds the tree from R.layout.activity_main_customer and passes its root to bind. bind resolves
 * each child by id in a fixed order and returns a binding only when all are present; otherwise it
 * throws with the resource name of the first missing id. The root must be a FrameLayout.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fm.worms.wormsclient.R;

public final class ActivityMainCustomerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding built in bind from the view found under R.id.accountView.
   */
  @NonNull
  public final AccountViewBinding accountView;

  @NonNull
  public final FloatingActionButton add;

  @NonNull
  public final BottomMenuBinding bottomMenu;

  @NonNull
  public final HomeViewCustomerBinding homeViewCustomer;

  @NonNull
  public final ImageView iLoading;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  private ActivityMainCustomerBinding(@NonNull FrameLayout rootView,
      @NonNull AccountViewBinding accountView, @NonNull FloatingActionButton add,
      @NonNull BottomMenuBinding bottomMenu, @NonNull HomeViewCustomerBinding homeViewCustomer,
      @NonNull ImageView iLoading, @NonNull LinearLayout loading,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.accountView = accountView;
    this.add = add;
    this.bottomMenu = bottomMenu;
    this.homeViewCustomer = homeViewCustomer;
    this.iLoading = iLoading;
    this.loading = loading;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and takes no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind always receives the layout root, and the parent is only used
    // for layout params.
    View root = inflater.inflate(R.layout.activity_main_customer, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainCustomerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    missingId: {
      id = R.id.accountView;
      // The include is found as a plain View and null-checked before the nested bind, so a missing
      // include is reported with this method's own id message.
      View accountView = ViewBindings.findChildViewById(rootView, id);
      if (accountView == null) {
        break missingId;
      }
      // Any exception thrown by AccountViewBinding.bind is not caught here and leaves this method
      // without the id report below.
      AccountViewBinding binding_accountView = AccountViewBinding.bind(accountView);

      id = R.id.add;
      FloatingActionButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.bottomMenu;
      View bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }
      BottomMenuBinding binding_bottomMenu = BottomMenuBinding.bind(bottomMenu);

      id = R.id.homeViewCustomer;
      View homeViewCustomer = ViewBindings.findChildViewById(rootView, id);
      if (homeViewCustomer == null) {
        break missingId;
      }
      HomeViewCustomerBinding binding_homeViewCustomer = HomeViewCustomerBinding.bind(homeViewCustomer);

      id = R.id.iLoading;
      ImageView iLoading = ViewBindings.findChildViewById(rootView, id);
      if (iLoading == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // The FrameLayout cast happens only here, so a root of another type throws
      // ClassCastException even after all children were found.
      return new ActivityMainCustomerBinding((FrameLayout) rootView, binding_accountView, add,
          binding_bottomMenu, binding_homeViewCustomer, iLoading, loading, viewSwitcher);
    }
    // id still holds the id whose lookup failed, so the message names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
