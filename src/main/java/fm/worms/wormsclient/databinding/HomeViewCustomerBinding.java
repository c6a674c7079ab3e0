/*
 * Wraps an inflated home_view_customer tree and exposes its four required children as typed
 * fields. Both inflate overloads end in bind, which looks up each child by id in a fixed order. It
 * builds the holder only when all four are found, and otherwise throws a NullPointerException
 * naming the first id that is missing.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fm.worms.wormsclient.R;

/**
 * Holds the views of home_view_customer: the complaint tabs, their pager and the online indicator.
 */
public final class HomeViewCustomerBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so a layout with a different root type fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iMode;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Private, so instances come only from bind, which has already found every view; no field can be
   * null.
   */
  private HomeViewCustomerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iMode,
      @NonNull TabLayout tabs, @NonNull TextView tvMode, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.iMode = iMode;
    this.tabs = tabs;
    this.tvMode = tvMode;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeViewCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no parent to produce layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeViewCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout's own root and not the parent, which
    // is what bind needs. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.home_view_customer, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeViewCustomerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    missingId: {
      id = R.id.iMode;
      ImageView iMode = ViewBindings.findChildViewById(rootView, id);
      if (iMode == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tvMode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new HomeViewCustomerBinding((RelativeLayout) rootView, iMode, tabs, tvMode, viewpager);
    }
    // getResourceName gives the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
