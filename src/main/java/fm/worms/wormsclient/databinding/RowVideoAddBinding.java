/*
 * Gives typed access to the three children of the row_video_add layout, whose root is a CardView.
 * Instances are created only by bind, either directly or through inflate. bind checks delete,
 * etTitle and image in that order and throws NullPointerException naming the first missing id, so
 * a returned binding has all three set.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class RowVideoAddBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout delete;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView image;

  private RowVideoAddBinding(@NonNull CardView rootView, @NonNull FrameLayout delete,
      @NonNull EditText etTitle, @NonNull ImageView image) {
    this.rootView = rootView;
    this.delete = delete;
    this.etTitle = etTitle;
    this.image = image;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowVideoAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowVideoAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the card itself, as bind's cast requires;
    // attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.row_video_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowVideoAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.delete;
      FrameLayout delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Requires a CardView root; any other root type throws ClassCastException here.
      return new RowVideoAddBinding((CardView) rootView, delete, etTitle, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
