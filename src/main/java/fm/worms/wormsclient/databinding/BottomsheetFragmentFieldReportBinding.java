/*
 * Binds the single reportContainer child of the bottomsheet_fragment_field_report layout. inflate
 * builds the tree from that layout and hands the root to bind. bind returns a binding if the child
 * is found and throws otherwise.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class BottomsheetFragmentFieldReportBinding implements ViewBinding {
  /**
   * The root view bind was given, cast to LinearLayout, and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout reportContainer;

  private BottomsheetFragmentFieldReportBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout reportContainer) {
    this.rootView = rootView;
    this.reportContainer = reportContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetFragmentFieldReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetFragmentFieldReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; the parent only lends it layout
    // parameters.
    View root = inflater.inflate(R.layout.bottomsheet_fragment_field_report, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetFragmentFieldReportBinding bind(@NonNull View rootView) {
    // Only one lookup is made, so on failure id is always R.id.reportContainer.
    int id;
    missingId: {
      id = R.id.reportContainer;
      // Searches the descendants of rootView; a view with this ID on rootView itself is not
      // matched.
      LinearLayout reportContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast fails.
      return new BottomsheetFragmentFieldReportBinding((LinearLayout) rootView, reportContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
