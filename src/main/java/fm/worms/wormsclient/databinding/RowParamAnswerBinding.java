/*
 * Holds typed references to the row_param_answer layout, a vertical row with eleven child views
 * for entering a reading and a status, plus image and limit areas. Callers either inflate it,
 * which inflates the layout and passes the root to bind, or bind an existing view. bind looks up
 * every child by id in a fixed order and stops at the first absent one with a NullPointerException
 * that names it. Both text inputs keep their edit field and their TextInputLayout as separate
 * references.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class RowParamAnswerBinding implements ViewBinding {
  /**
   * The inflated LinearLayout; getRoot returns it for adding to a list or container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addImg;

  /**
   * Bound separately from layReading; a layout that has one of the two but not the other still
   * fails bind.
   */
  @NonNull
  public final TextInputEditText etReading;

  @NonNull
  public final TextInputEditText etStatus;

  /**
   * imgContainer and layImg are two distinct required ids; both must exist even when no image is
   * shown.
   */
  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final LinearLayout layImg;

  @NonNull
  public final LinearLayout layLimit;

  /**
   * Kept apart from etReading so callers can reach the outer input layout as well as the text
   * field; bind finds the two independently.
   */
  @NonNull
  public final TextInputLayout layReading;

  @NonNull
  public final TextInputLayout layStatus;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvLimit;

  @NonNull
  public final TextView tvUnit;

  /**
   * Private, so instances exist only after bind has found all eleven children.
   */
  private RowParamAnswerBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImg,
      @NonNull TextInputEditText etReading, @NonNull TextInputEditText etStatus,
      @NonNull LinearLayout imgContainer, @NonNull LinearLayout layImg,
      @NonNull LinearLayout layLimit, @NonNull TextInputLayout layReading,
      @NonNull TextInputLayout layStatus, @NonNull TextView tvInstruction, @NonNull TextView tvLimit,
      @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.addImg = addImg;
    this.etReading = etReading;
    this.etStatus = etStatus;
    this.imgContainer = imgContainer;
    this.layImg = layImg;
    this.layLimit = layLimit;
    this.layReading = layReading;
    this.layStatus = layStatus;
    this.tvInstruction = tvInstruction;
    this.tvLimit = tvLimit;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowParamAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout parameters are applied and the row stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowParamAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent, if any, only provides layout parameters; attachToParent true
    // needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.row_param_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowParamAnswerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Before each search the id is stored, so a break leaves id at the first view not found; later
    // missing views are not reported.
    missingId: {
      id = R.id.addImg;
      ImageView addImg = ViewBindings.findChildViewById(rootView, id);
      if (addImg == null) {
        break missingId;
      }

      id = R.id.etReading;
      TextInputEditText etReading = ViewBindings.findChildViewById(rootView, id);
      if (etReading == null) {
        break missingId;
      }

      id = R.id.etStatus;
      TextInputEditText etStatus = ViewBindings.findChildViewById(rootView, id);
      if (etStatus == null) {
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

      id = R.id.layLimit;
      LinearLayout layLimit = ViewBindings.findChildViewById(rootView, id);
      if (layLimit == null) {
        break missingId;
      }

      id = R.id.layReading;
      // The id layReading must resolve to a TextInputLayout; a view of another type there throws
      // ClassCastException instead of the missing-view message.
      TextInputLayout layReading = ViewBindings.findChildViewById(rootView, id);
      if (layReading == null) {
        break missingId;
      }

      id = R.id.layStatus;
      TextInputLayout layStatus = ViewBindings.findChildViewById(rootView, id);
      if (layStatus == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvLimit;
      TextView tvLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLimit == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed, so a root of another type
      // throws ClassCastException here.
      return new RowParamAnswerBinding((LinearLayout) rootView, addImg, etReading, etStatus,
          imgContainer, layImg, layLimit, layReading, layStatus, tvInstruction, tvLimit, tvUnit);
    }
    // getResourceName maps the int id to a name like package:id/tvUnit, so the exception text
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
