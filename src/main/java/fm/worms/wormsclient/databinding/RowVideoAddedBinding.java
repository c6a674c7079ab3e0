/*
 * Gives typed access to the row_video_added layout: a FrameLayout root, which is also exposed as
 * layAddImage, and four children. Both inflate overloads inflate the layout unattached and pass
 * the root to bind. bind checks clickImg, clickImg2, delete and image in that order and throws
 * NullPointerException with the name of the first missing id, then builds the instance.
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

import fm.worms.wormsclient.R;

public final class RowVideoAddedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so a view of any type with this id satisfies the lookup; only View
   * methods are available on it without a cast.
   */
  @NonNull
  public final View clickImg;

  @NonNull
  public final ImageView clickImg2;

  @NonNull
  public final FrameLayout delete;

  @NonNull
  public final ImageView image;

  /**
   * Same object as the root, so changes made through either reference affect the same view.
   */
  @NonNull
  public final FrameLayout layAddImage;

  private RowVideoAddedBinding(@NonNull FrameLayout rootView, @NonNull View clickImg,
      @NonNull ImageView clickImg2, @NonNull FrameLayout delete, @NonNull ImageView image,
      @NonNull FrameLayout layAddImage) {
    this.rootView = rootView;
    this.clickImg = clickImg;
    this.clickImg2 = clickImg2;
    this.delete = delete;
    this.image = image;
    this.layAddImage = layAddImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVideoAddedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVideoAddedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflating with false makes the returned view the FrameLayout root, which
    // bind casts; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.row_video_added, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVideoAddedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.clickImg;
      View clickImg = ViewBindings.findChildViewById(rootView, id);
      if (clickImg == null) {
        break missingId;
      }

      id = R.id.clickImg2;
      ImageView clickImg2 = ViewBindings.findChildViewById(rootView, id);
      if (clickImg2 == null) {
        break missingId;
      }

      id = R.id.delete;
      FrameLayout delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, because findChildViewById searches only
      // beneath the root; a root that is not a FrameLayout throws ClassCastException.
      FrameLayout layAddImage = (FrameLayout) rootView;

      return new RowVideoAddedBinding((FrameLayout) rootView, clickImg, clickImg2, delete, image,
          layAddImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
