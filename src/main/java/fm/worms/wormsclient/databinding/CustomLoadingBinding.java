/*
 * Gives typed access to the image view and text label of the custom_loading layout, whose root is
 * a FrameLayout. inflate creates the tree and bind looks up both children. bind builds the binding
 * when both are present and otherwise throws, naming the missing ID.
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

public final class CustomLoadingBinding implements ViewBinding {
  /**
   * The FrameLayout passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView customLoadingImageView;

  @NonNull
  public final TextView tvLabel;

  private CustomLoadingBinding(@NonNull FrameLayout rootView,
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
  public static CustomLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind always gets the layout root; attaching, if asked, follows
    // with the given parent.
    View root = inflater.inflate(R.layout.custom_loading, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomLoadingBinding bind(@NonNull View rootView) {
    // Set before each lookup so the failing ID is known after a break.
    int id;
    missingId: {
      // The field customLoadingImageView is read from the ID custom_loading_imageView.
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

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new CustomLoadingBinding((FrameLayout) rootView, customLoadingImageView, tvLabel);
    }
    // Example: if custom_loading_imageView exists but tvLabel does not, id is R.id.tvLabel and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
