/*
 * Binds the image view and label of the custom_loading_compress layout to typed fields. inflate
 * creates the layout's view tree and passes the root to bind. bind resolves the two IDs in order
 * and either returns a complete binding or throws with the first missing ID. The IDs match those
 * in custom_loading, but this class inflates only its own layout.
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

public final class CustomLoadingCompressBinding implements ViewBinding {
  /**
   * The layout's FrameLayout root, as given to bind; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView customLoadingImageView;

  @NonNull
  public final TextView tvLabel;

  private CustomLoadingCompressBinding(@NonNull FrameLayout rootView,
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
  public static CustomLoadingCompressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLoadingCompressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is attached below if requested.
    View root = inflater.inflate(R.layout.custom_loading_compress, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLoadingCompressBinding bind(@NonNull View rootView) {
    // After a break, id holds whichever of the two IDs came back null first.
    int id;
    missingId: {
      // Looked up by the ID custom_loading_imageView, stored in the field customLoadingImageView.
      id = R.id.custom_loading_imageView;
      ImageView customLoadingImageView = ViewBindings.findChildViewById(rootView, id);
      if (customLoadingImageView == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a FrameLayout.
      return new CustomLoadingCompressBinding((FrameLayout) rootView, customLoadingImageView,
          tvLabel);
    }
    // Example: a layout lacking custom_loading_imageView stops at the first lookup, so the message
    // names that ID even if tvLabel is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
