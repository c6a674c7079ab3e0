/*
 * Gives typed access to the views of the activity_record_add layout. The inflate overloads build
 * the view tree from that layout and pass its root to bind, which looks up ten child views by ID.
 * bind either wraps them all in one instance or throws, naming the first ID it could not find, so
 * every public field is non-null once an instance exists. getRoot returns the same LinearLayout
 * that bind received.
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

public final class ActivityRecordAddBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the view bind was given, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addDetail;

  @NonNull
  public final LinearLayout addParam;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final LinearLayout instructionContainer;

  @NonNull
  public final LinearLayout layDetail;

  @NonNull
  public final LinearLayout layParam;

  @NonNull
  public final LinearLayout paramContainer;

  @NonNull
  public final AppCompatButton save;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so instances come only from bind, which has already checked every argument against
   * null.
   */
  private ActivityRecordAddBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addDetail,
      @NonNull LinearLayout addParam, @NonNull LinearLayout detailContainer,
      @NonNull LinearLayout instructionContainer, @NonNull LinearLayout layDetail,
      @NonNull LinearLayout layParam, @NonNull LinearLayout paramContainer,
      @NonNull AppCompatButton save, @NonNull TabLayout tabs, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addDetail = addDetail;
    this.addParam = addParam;
    this.detailContainer = detailContainer;
    this.instructionContainer = instructionContainer;
    this.layDetail = layDetail;
    this.layParam = layParam;
    this.paramContainer = paramContainer;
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
  public static ActivityRecordAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes from the XML are not turned into layout
    // parameters for any container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout parameters. Attaching stays false
    // here and is done below, so bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_record_add, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordAddBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it still holds the ID that came back
    // null. Because lookups run in this fixed order, only the first missing view is reported when
    // several are absent.
    int id;
    missingId: {
      id = R.id.addDetail;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself.
      LinearLayout addDetail = ViewBindings.findChildViewById(rootView, id);
      if (addDetail == null) {
        break missingId;
      }

      id = R.id.addParam;
      LinearLayout addParam = ViewBindings.findChildViewById(rootView, id);
      if (addParam == null) {
        break missingId;
      }

      id = R.id.detailContainer;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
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

      id = R.id.layParam;
      LinearLayout layParam = ViewBindings.findChildViewById(rootView, id);
      if (layParam == null) {
        break missingId;
      }

      id = R.id.paramContainer;
      LinearLayout paramContainer = ViewBindings.findChildViewById(rootView, id);
      if (paramContainer == null) {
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

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityRecordAddBinding((LinearLayout) rootView, addDetail, addParam,
          detailContainer, instructionContainer, layDetail, layParam, paramContainer, save, tabs,
          toolbar);
    }
    // Example: if addDetail is found but addParam is not, id here is R.id.addParam and the message
    // ends with a name of the form package:id/addParam.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
