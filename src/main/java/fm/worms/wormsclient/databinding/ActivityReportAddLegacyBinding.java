/*
 * Binds the twelve child views of the activity_report_add_legacy layout (buttons rows, media
 * containers, text inputs, labels, a submit button and a toolbar) to typed public fields. inflate
 * creates the tree from that layout and hands its root to bind. bind resolves each ID in turn and
 * builds the instance only when every lookup succeeds; otherwise it throws a NullPointerException
 * carrying the resource name of the first missing ID. A caller that holds an instance can
 * therefore read any field without null checks.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

public final class ActivityReportAddLegacyBinding implements ViewBinding {
  /**
   * The layout's top view, returned unchanged by getRoot; bind casts it to LinearLayout before
   * storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addDoc;

  @NonNull
  public final LinearLayout addImg;

  @NonNull
  public final LinearLayout addVid;

  @NonNull
  public final LinearLayout docContainer;

  /**
   * Typed as EditText, so a view with this ID of an unrelated class makes bind throw
   * ClassCastException at the lookup instead of producing a binding.
   */
  @NonNull
  public final EditText etReply;

  @NonNull
  public final EditText etWorkforce;

  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final AppCompatButton submit;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvWorkforce;

  @NonNull
  public final LinearLayout vidContainer;

  /**
   * Only bind calls this, after confirming that none of the twelve views is null.
   */
  private ActivityReportAddLegacyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addDoc, @NonNull LinearLayout addImg, @NonNull LinearLayout addVid,
      @NonNull LinearLayout docContainer, @NonNull EditText etReply, @NonNull EditText etWorkforce,
      @NonNull LinearLayout imgContainer, @NonNull AppCompatButton submit,
      @NonNull Toolbar toolbar, @NonNull TextView tvInstruction, @NonNull TextView tvWorkforce,
      @NonNull LinearLayout vidContainer) {
    this.rootView = rootView;
    this.addDoc = addDoc;
    this.addImg = addImg;
    this.addVid = addVid;
    this.docContainer = docContainer;
    this.etReply = etReply;
    this.etWorkforce = etWorkforce;
    this.imgContainer = imgContainer;
    this.submit = submit;
    this.toolbar = toolbar;
    this.tvInstruction = tvInstruction;
    this.tvWorkforce = tvWorkforce;
    this.vidContainer = vidContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportAddLegacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the root then keeps no layout parameters derived
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportAddLegacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind needs; the
    // parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_report_add_legacy, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportAddLegacyBinding bind(@NonNull View rootView) {
    // Holds the ID of the view currently being looked up, so the code after the labeled block
    // knows which one failed.
    int id;
    // Each lookup breaks out of this block as soon as a view is missing, skipping the remaining
    // lookups and the constructor call.
    missingId: {
      id = R.id.addDoc;
      LinearLayout addDoc = ViewBindings.findChildViewById(rootView, id);
      if (addDoc == null) {
        break missingId;
      }

      id = R.id.addImg;
      LinearLayout addImg = ViewBindings.findChildViewById(rootView, id);
      if (addImg == null) {
        break missingId;
      }

      id = R.id.addVid;
      LinearLayout addVid = ViewBindings.findChildViewById(rootView, id);
      if (addVid == null) {
        break missingId;
      }

      id = R.id.docContainer;
      LinearLayout docContainer = ViewBindings.findChildViewById(rootView, id);
      if (docContainer == null) {
        break missingId;
      }

      id = R.id.etReply;
      // The cast to EditText is implied by the declared type of the local variable.
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.etWorkforce;
      EditText etWorkforce = ViewBindings.findChildViewById(rootView, id);
      if (etWorkforce == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvWorkforce;
      TextView tvWorkforce = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkforce == null) {
        break missingId;
      }

      id = R.id.vidContainer;
      LinearLayout vidContainer = ViewBindings.findChildViewById(rootView, id);
      if (vidContainer == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new ActivityReportAddLegacyBinding((LinearLayout) rootView, addDoc, addImg, addVid,
          docContainer, etReply, etWorkforce, imgContainer, submit, toolbar, tvInstruction,
          tvWorkforce, vidContainer);
    }
    // Example: if every view up to etWorkforce is found but imgContainer is absent, id is
    // R.id.imgContainer and the exception names that ID's package:id/imgContainer resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
