/*
 * Holds typed references to the row_param_view layout, a row with ten child views showing a
 * reading, a status, a unit, a limit, an instruction and images. Compared with the answer row
 * there is no addImg, and the image area is named layImages instead of layImg. Callers either
 * inflate the layout, which then goes through bind, or bind an existing view. bind finds every
 * child in a fixed order and throws a NullPointerException naming the first id it cannot find.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fm.worms.wormsclient.R;

public final class RowParamViewBinding implements ViewBinding {
  /**
   * The inflated LinearLayout that getRoot returns; it is never looked up by id, only cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The text field and its layParent layReading are bound separately, so both ids must be present
   * for bind to succeed.
   */
  @NonNull
  public final TextInputEditText etReading;

  @NonNull
  public final TextInputEditText etStatus;

  @NonNull
  public final LinearLayout imgContainer;

  /**
   * Required even when there are no images to show; bind throws if the id is absent.
   */
  @NonNull
  public final LinearLayout layImages;

  @NonNull
  public final LinearLayout layLimit;

  @NonNull
  public final TextInputLayout layReading;

  /**
   * Found apart from etStatus, which gives callers the outer input layout as well as the field.
   */
  @NonNull
  public final TextInputLayout layStatus;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvLimit;

  @NonNull
  public final TextView tvUnit;

  /**
   * Private, so instances come only from bind once all ten views are non-null.
   */
  private RowParamViewBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText etReading,
      @NonNull TextInputEditText etStatus, @NonNull LinearLayout imgContainer,
      @NonNull LinearLayout layImages, @NonNull LinearLayout layLimit,
      @NonNull TextInputLayout layReading, @NonNull TextInputLayout layStatus,
      @NonNull TextView tvInstruction, @NonNull TextView tvLimit, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.etReading = etReading;
    this.etStatus = etStatus;
    this.imgContainer = imgContainer;
    this.layImages = layImages;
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
  public static RowParamViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row stays detached and gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowParamViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only lends layout parameters; passing attachToParent true with
    // a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.row_param_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowParamViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is written before its search, so breaking out leaves id at the first missing view;
    // views after it in the order are never checked.
    missingId: {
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
      // The id must name a LinearLayout; a view of another type there throws ClassCastException,
      // not the missing-view error.
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.layImages;
      LinearLayout layImages = ViewBindings.findChildViewById(rootView, id);
      if (layImages == null) {
        break missingId;
      }

      id = R.id.layLimit;
      LinearLayout layLimit = ViewBindings.findChildViewById(rootView, id);
      if (layLimit == null) {
        break missingId;
      }

      id = R.id.layReading;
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

      // The root is cast only after all lookups pass; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new RowParamViewBinding((LinearLayout) rootView, etReading, etStatus, imgContainer,
          layImages, layLimit, layReading, layStatus, tvInstruction, tvLimit, tvUnit);
    }
    // Maps the numeric id to its resource name, for example package:id/etStatus, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
