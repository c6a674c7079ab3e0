/*
 * Binds the image view and label of the custom_loading_location layout to typed fields. inflate
 * builds the tree from that layout, and bind looks up both IDs in order beneath its root. bind
 * either returns a binding with both fields set or throws with the resource name of the first
 * missing ID.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class CustomLoadingLocationBinding implements ViewBinding {
  /**
   * The FrameLayout given to bind, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView customLoadingImageView;

  @NonNull
  public final TextView tvLabel;

  private CustomLoadingLocationBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView customLoadingImageView, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.customLoadingImageView = customLoadingImageView;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomLoadingLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLoadingLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the parent, if any, only sets
    // its layout parameters.
    View root = inflater.inflate(R.layout.custom_loading_location, parent, false);
    if (attachToParent) {
      // NullPointerException here if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLoadingLocationBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the code after the labeled block can report which one was
    // missing.
    int id;
    missingId: {
      id = R.id.custom_loading_imageView;
      ImageView customLoadingImageView = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingImageView == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      // A view with this ID that is not a TextView makes this assignment throw ClassCastException.
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout.
      return new CustomLoadingLocationBinding((FrameLayout) rootView, customLoadingImageView,
          tvLabel);
    }
    // Example: with the image view found and tvLabel missing, id is R.id.tvLabel and the thrown
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
