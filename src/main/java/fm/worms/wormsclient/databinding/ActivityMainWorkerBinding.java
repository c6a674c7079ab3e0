/*
 * Gives typed, non-null access to the views of the activity_main_worker layout. It holds both a
 * homeViewCustomer and a homeViewWorker include, plus a BottomMenuWorkerBinding for the bottom
 * menu. inflate builds the tree from R.layout.activity_main_worker and passes its root to bind.
 * bind checks the required ids in a fixed order, wraps each include in its nested binding, and
 * returns a binding only when all are present. Otherwise it throws with the first missing id's
 * resource name. The root must be a FrameLayout.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fm.worms.wormsclient.R;

public final class ActivityMainWorkerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AccountViewBinding accountView;

  @NonNull
  public final FloatingActionButton add;

  /**
   * Uses BottomMenuWorkerBinding, not BottomMenuBinding, although the id is still R.id.bottomMenu.
   */
  @NonNull
  public final BottomMenuWorkerBinding bottomMenu;

  /**
   * Both home views are bound at once, so the layout must contain both R.id.homeViewCustomer and
   * R.id.homeViewWorker.
   */
  @NonNull
  public final HomeViewCustomerBinding homeViewCustomer;

  @NonNull
  public final HomeViewWorkerBinding homeViewWorker;

  @NonNull
  public final ImageView iLoading;

  @NonNull
  public final LinearLayout loading;

  /**
   * Despite its name, this field holds a ViewFlipper, and bind looks it up with that type.
   */
  @NonNull
  public final ViewFlipper viewSwitcher;

  private ActivityMainWorkerBinding(@NonNull FrameLayout rootView,
      @NonNull AccountViewBinding accountView, @NonNull FloatingActionButton add,
      @NonNull BottomMenuWorkerBinding bottomMenu,
      @NonNull HomeViewCustomerBinding homeViewCustomer,
      @NonNull HomeViewWorkerBinding homeViewWorker, @NonNull ImageView iLoading,
      @NonNull LinearLayout loading, @NonNull ViewFlipper viewSwitcher) {
    this.rootView = rootView;
    this.accountView = accountView;
    this.add = add;
    this.bottomMenu = bottomMenu;
    this.homeViewCustomer = homeViewCustomer;
    this.homeViewWorker = homeViewWorker;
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
  public static ActivityMainWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated layout root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.activity_main_worker, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainWorkerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    // id is set before every lookup, so when several views are missing, the first one in this
    // order is reported. For example, with homeViewWorker and iLoading absent, the message names
    // homeViewWorker.
    missingId: {
      id = R.id.accountView;
      View accountView = ViewBindings.findChildViewById(rootView, id);
      if (accountView == null) {
        break missingId;
      }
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
      // Exceptions from the nested bind calls are not caught and skip the id report below.
      BottomMenuWorkerBinding binding_bottomMenu = BottomMenuWorkerBinding.bind(bottomMenu);

      id = R.id.homeViewCustomer;
      View homeViewCustomer = ViewBindings.findChildViewById(rootView, id);
      if (homeViewCustomer == null) {
        break missingId;
      }
      HomeViewCustomerBinding binding_homeViewCustomer = HomeViewCustomerBinding.bind(homeViewCustomer);

      id = R.id.homeViewWorker;
      View homeViewWorker = ViewBindings.findChildViewById(rootView, id);
      if (homeViewWorker == null) {
        break missingId;
      }
      // Reached only after homeViewCustomer was found and bound, so a missing homeViewWorker is
      // reported only when the customer include exists.
      HomeViewWorkerBinding binding_homeViewWorker = HomeViewWorkerBinding.bind(homeViewWorker);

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
      // Assigned to a ViewFlipper variable, so the view at R.id.viewSwitcher must be a ViewFlipper
      // in this layout.
      ViewFlipper viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here and throws ClassCastException if it is any other
      // type.
      return new ActivityMainWorkerBinding((FrameLayout) rootView, binding_accountView, add,
          binding_bottomMenu, binding_homeViewCustomer, binding_homeViewWorker, iLoading, loading,
          viewSwitcher);
    }
    // id holds the id whose lookup returned null, and its resource name becomes part of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
