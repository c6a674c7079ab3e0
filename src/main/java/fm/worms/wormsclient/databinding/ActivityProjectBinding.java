/*
 * Binds the activity_project layout, whose top view is a FrameLayout, to typed references for its
 * two children: a CrescentoContainer from an external library and a RecyclerView. The inflate
 * methods and bind follow the same steps as the order-view binding: inflate without attaching, add
 * the root to the parent by hand, then look up each ID and throw an exception naming the first one
 * missing.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import developer.shivam.crescento.CrescentoContainer;

import fm.worms.wormsclient.R;

public final class ActivityProjectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CrescentoContainer crescentoContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityProjectBinding(@NonNull FrameLayout rootView,
      @NonNull CrescentoContainer crescentoContainer, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.crescentoContainer = crescentoContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // crescentoContainer is looked up first, so if both views are absent the message names
    // crescentoContainer. id keeps the failed ID for the message after the block.
    missingId: {
      id = R.id.crescentoContainer;
      CrescentoContainer crescentoContainer = ViewBindings.findChildViewById(rootView, id);
      if (crescentoContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting the root to FrameLayout fails with a ClassCastException if the layout's top view
      // is of another type.
      return new ActivityProjectBinding((FrameLayout) rootView, crescentoContainer, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
