/*
 * Wraps the activity_simple_scanner layout, whose root is a FrameLayout, exposing its content
 * frame and toolbar as typed fields. inflate creates the tree and bind looks up both children in
 * order, throwing with the name of the first ID that is missing.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class ActivitySimpleScannerBinding implements ViewBinding {
  /**
   * The FrameLayout handed to bind, returned as-is by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySimpleScannerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the next step so that bind receives the layout root and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_simple_scanner, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleScannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field contentFrame is looked up under the ID content_frame.
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ActivitySimpleScannerBinding((FrameLayout) rootView, contentFrame, toolbar);
    }
    // Example: when content_frame is found and toolbar is not, id is R.id.toolbar and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
