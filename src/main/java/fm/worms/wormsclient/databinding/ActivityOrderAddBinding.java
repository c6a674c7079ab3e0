/*
 * Gives typed, non-null access to the views of the activity_order_add layout: the toolbar, the
 * tabs, a save button and four LinearLayouts for the detail and instruction parts. Unlike the
 * FrameLayout-rooted bindings, its root is a LinearLayout. inflate builds the tree from
 * R.layout.activity_order_add and passes its root to bind. bind looks up all seven children by id
 * in a fixed order and returns a binding only if every one is found. Otherwise it throws, naming
 * the first missing id.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import fm.worms.wormsclient.R;

public final class ActivityOrderAddBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns the layout root without a further cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addInstruction;

  @NonNull
  public final LinearLayout instructionContainer;

  @NonNull
  public final LinearLayout layDetail;

  @NonNull
  public final LinearLayout layInstruction;

  @NonNull
  public final AppCompatButton save;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  private ActivityOrderAddBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addInstruction, @NonNull LinearLayout instructionContainer,
      @NonNull LinearLayout layDetail, @NonNull LinearLayout layInstruction,
      @NonNull AppCompatButton save, @NonNull TabLayout tabs, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addInstruction = addInstruction;
    this.instructionContainer = instructionContainer;
    this.layDetail = layDetail;
    this.layInstruction = layInstruction;
    this.save = save;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the returned root is detached and has no layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself. The parent only shapes layout params, and
    // attaching is handled just below.
    View root = inflater.inflate(R.layout.activity_order_add, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderAddBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    // Lookups run in this order and stop at the first null. For example, with save and toolbar
    // both missing, id ends as R.id.save and only that id is reported.
    missingId: {
      id = R.id.addInstruction;
      LinearLayout addInstruction = ViewBindings.findChildViewById(rootView, id);
      if (addInstruction == null) {
        break missingId;
      }

      id = R.id.instructionContainer;
      LinearLayout instructionContainer = ViewBindings.findChildViewById(rootView, id);
      if (instructionContainer == null) {
        break missingId;
      }

      id = R.id.layDetail;
      LinearLayout layDetail = ViewBindings.findChildViewById(rootView, id);
      if (layDetail == null) {
        break missingId;
      }

      id = R.id.layInstruction;
      LinearLayout layInstruction = ViewBindings.findChildViewById(rootView, id);
      if (layInstruction == null) {
        break missingId;
      }

      id = R.id.save;
      AppCompatButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven views were found. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityOrderAddBinding((LinearLayout) rootView, addInstruction,
          instructionContainer, layDetail, layInstruction, save, tabs, toolbar);
    }
    // id still holds the id of the lookup that failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
