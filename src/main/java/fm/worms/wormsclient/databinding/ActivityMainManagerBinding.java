/*
 * Gives typed, non-null access to the views of the activity_main_manager layout, with the
 * accountView, bottomMenu and homeViewManager includes held as their own binding objects. inflate
 * builds the tree from R.layout.activity_main_manager and passes its root to bind. bind walks the
 * required ids in a fixed order, wrapping each include in its nested binding as soon as it is
 * found. It returns a binding only if nothing is missing, and otherwise throws naming the first
 * absent view. The root must be a FrameLayout.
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

public final class ActivityMainManagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AccountViewBinding accountView;

  @NonNull
  public final FloatingActionButton add;

  @NonNull
  public final BottomMenuBinding bottomMenu;

  /**
   * Nested binding for the included manager home view, built in bind from the view under
   * R.id.homeViewManager.
   */
  @NonNull
  public final HomeViewManagerBinding homeViewManager;

  @NonNull
  public final ImageView iLoading;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  private ActivityMainManagerBinding(@NonNull FrameLayout rootView,
      @NonNull AccountViewBinding accountView, @NonNull FloatingActionButton add,
      @NonNull BottomMenuBinding bottomMenu, @NonNull HomeViewManagerBinding homeViewManager,
      @NonNull ImageView iLoading, @NonNull LinearLayout loading,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.accountView = accountView;
    this.add = add;
    this.bottomMenu = bottomMenu;
    this.homeViewManager = homeViewManager;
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
  public static ActivityMainManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root is detached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent. Attaching
    // is done separately below when requested.
    View root = inflater.inflate(R.layout.activity_main_manager, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainManagerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    // Each lookup sets id first, so a break leaves id pointing at the first missing view in this
    // order. For example, if bottomMenu and viewSwitcher are both absent, only bottomMenu is
    // reported.
    missingId: {
      id = R.id.accountView;
      View accountView = ViewBindings.findChildViewById(rootView, id);
      if (accountView == null) {
        break missingId;
      }
      // A failure thrown inside AccountViewBinding.bind propagates uncaught and bypasses the
      // missing-id message.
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

      id = R.id.homeViewManager;
      View homeViewManager = ViewBindings.findChildViewById(rootView, id);
      if (homeViewManager == null) {
        break missingId;
      }
      // The nested bind runs only after the include itself was found, so a missing include and a
      // failure inside it surface differently.
      HomeViewManagerBinding binding_homeViewManager = HomeViewManagerBinding.bind(homeViewManager);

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

      // Reached only when all seven lookups succeeded. The root cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new ActivityMainManagerBinding((FrameLayout) rootView, binding_accountView, add,
          binding_bottomMenu, binding_homeViewManager, iLoading, loading, viewSwitcher);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
