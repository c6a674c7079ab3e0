/*
 * Holds typed references to the row_record_answer layout, a row with nine child views including a
 * check box, a notes input, a header, an instruction and an image area. Callers inflate the
 * layout, which passes it to bind, or call bind on an existing view. bind looks up every child in
 * a fixed order and throws a NullPointerException naming the first id it cannot resolve. The notes
 * field and its TextInputLayout are bound as separate references.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fm.worms.wormsclient.R;

public final class RowRecordAnswerBinding implements ViewBinding {
  /**
   * The inflated LinearLayout returned by getRoot; it is only cast, never searched for by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addImg;

  /**
   * The id cb must name a CheckBox; a view of another type there throws ClassCastException rather
   * than the missing-view error.
   */
  @NonNull
  public final CheckBox cb;

  /**
   * A required TextView; bind fails if the layout lacks this id, whatever role it plays in the
   * row.
   */
  @NonNull
  public final TextView disableDone;

  /**
   * Bound separately from layNotes, so a layout with only one of the two fails bind.
   */
  @NonNull
  public final TextInputEditText etNotes;

  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final LinearLayout layImg;

  @NonNull
  public final TextInputLayout layNotes;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvInstruction;

  /**
   * Private, so instances come only from bind once all nine children are found.
   */
  private RowRecordAnswerBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImg,
      @NonNull CheckBox cb, @NonNull TextView disableDone, @NonNull TextInputEditText etNotes,
      @NonNull LinearLayout imgContainer, @NonNull LinearLayout layImg,
      @NonNull TextInputLayout layNotes, @NonNull TextView tvHeader,
      @NonNull TextView tvInstruction) {
    this.rootView = rootView;
    this.addImg = addImg;
    this.cb = cb;
    this.disableDone = disableDone;
    this.etNotes = etNotes;
    this.imgContainer = imgContainer;
    this.layImg = layImg;
    this.layNotes = layNotes;
    this.tvHeader = tvHeader;
    this.tvInstruction = tvInstruction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRecordAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row stays detached and gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRecordAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only provides layout parameters; attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.row_record_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRecordAnswerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is stored before its search, so a break leaves id at the first missing view and
    // later ones are not checked.
    missingId: {
      id = R.id.addImg;
      ImageView addImg = ViewBindings.findChildViewById(rootView, id);
      if (addImg == null) {
        break missingId;
      }

      id = R.id.cb;
      CheckBox cb = ViewBindings.findChildViewById(rootView, id);
      if (cb == null) {
        break missingId;
      }

      id = R.id.disableDone;
      TextView disableDone = ViewBindings.findChildViewById(rootView, id);
      if (disableDone == null) {
        break missingId;
      }

      id = R.id.etNotes;
      TextInputEditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.layImg;
      LinearLayout layImg = ViewBindings.findChildViewById(rootView, id);
      if (layImg == null) {
        break missingId;
      }

      id = R.id.layNotes;
      TextInputLayout layNotes = ViewBindings.findChildViewById(rootView, id);
      if (layNotes == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all nine lookups succeed; a root of another
      // type throws ClassCastException here.
      return new RowRecordAnswerBinding((LinearLayout) rootView, addImg, cb, disableDone, etNotes,
          imgContainer, layImg, layNotes, tvHeader, tvInstruction);
    }
    // getResourceName maps the id to a name like package:id/tvHeader, so the exception names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
