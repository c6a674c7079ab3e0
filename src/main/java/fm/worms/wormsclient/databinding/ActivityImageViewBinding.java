/*
 * Builds the activity_image_view layout, whose root is a FrameLayout. bind finds the back image,
 * the content pager and the page indicator, and throws an exception naming the first of them that
 * is absent.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.viewpagerindicator.CirclePageIndicator;

import fm.worms.wormsclient.R;
import fm.worms.wormsclient.util.PhotoViewViewpager;

/**
 * Image viewing interface, using a ViewPager with a page indicator
 */
public final class ActivityImageViewBinding implements ViewBinding {
  /**
   * A FrameLayout, not a LinearLayout as in the other layouts, so bind casts the root to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final PhotoViewViewpager content;

  @NonNull
  public final CirclePageIndicator indicator;

  private ActivityImageViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull PhotoViewViewpager content, @NonNull CirclePageIndicator indicator) {
    this.rootView = rootView;
    this.back = back;
    this.content = content;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block leaves id on the view that was not found, for example R.id.content
    // when only the pager is absent.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.content;
      PhotoViewViewpager content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.indicator;
      CirclePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Reached only when all three views were found. The cast fails if the root is not a
      // FrameLayout.
      return new ActivityImageViewBinding((FrameLayout) rootView, back, content, indicator);
    }
    // Converts the id to its full resource name so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
