/*
 * Binds the views of home_view_worker, whose ids and fields carry the suffixes iMode3, tabs2,
 * tvMode3 and viewpager2. Each inflate overload inflates the layout, optionally attaches it, and
 * hands it to bind. bind checks the four ids in order and builds the holder only when every one is
 * present; otherwise it throws a NullPointerException naming the first missing one.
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
 * Holds the views of home_view_worker: the order tabs, their pager and the online indicator.
 */
public final class HomeViewWorkerBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so a layout whose root is something else fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iMode3;

  @NonNull
  public final TabLayout tabs2;

  @NonNull
  public final TextView tvMode3;

  @NonNull
  public final ViewPager viewpager2;

  /**
   * Private, so construction goes through bind, which guarantees every field is non-null.
   */
  private HomeViewWorkerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iMode3,
      @NonNull TabLayout tabs2, @NonNull TextView tvMode3, @NonNull ViewPager viewpager2) {
    this.rootView = rootView;
    this.iMode3 = iMode3;
    this.tabs2 = tabs2;
    this.tvMode3 = tvMode3;
    this.viewpager2 = viewpager2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeViewWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeViewWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root, which bind needs; the parent is used
    // only for layout params.
    View root = inflater.inflate(R.layout.home_view_worker, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeViewWorkerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    missingId: {
      id = R.id.iMode3;
      ImageView iMode3 = ViewBindings.findChildViewById(rootView, id);
      if (iMode3 == null) {
        break missingId;
      }

      id = R.id.tabs2;
      TabLayout tabs2 = ViewBindings.findChildViewById(rootView, id);
      if (tabs2 == null) {
        break missingId;
      }

      id = R.id.tvMode3;
      TextView tvMode3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMode3 == null) {
        break missingId;
      }

      id = R.id.viewpager2;
      ViewPager viewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewpager2 == null) {
        break missingId;
      }

      return new HomeViewWorkerBinding((RelativeLayout) rootView, iMode3, tabs2, tvMode3,
          viewpager2);
    }
    // Converts the last id tried, the one not found, into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
