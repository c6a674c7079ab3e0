/*
 * Binds the tab_design layout, exposing its LinearLayout root and two TextViews, tabCount and
 * tabLabel. inflate creates the view and passes it to bind. bind looks up tabCount and then
 * tabLabel and throws NullPointerException naming the first one missing, so a returned binding
 * holds both.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class TabDesignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabCount;

  @NonNull
  public final TextView tabLabel;

  private TabDesignBinding(@NonNull LinearLayout rootView, @NonNull TextView tabCount,
      @NonNull TextView tabLabel) {
    this.rootView = rootView;
    this.tabCount = tabCount;
    this.tabLabel = tabLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabDesignBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until it is added to one
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the tab's own root; attaching then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.tab_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabDesignBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tabCount;
      TextView tabCount = ViewBindings.findChildViewById(rootView, id);
      if (tabCount == null) {
        break missingId;
      }

      id = R.id.tabLabel;
      TextView tabLabel = ViewBindings.findChildViewById(rootView, id);
      if (tabLabel == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException at this cast.
      return new TabDesignBinding((LinearLayout) rootView, tabCount, tabLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
