/*
 * Builds the activity_complaint_add layout and exposes its form views as typed fields. inflate
 * creates the view tree, and bind fetches the fifteen required children by id in a fixed order.
 * Only when all fifteen are present does bind construct the binding around the LinearLayout root.
 * A child that is absent ends in an exception naming it, so no partly filled binding is ever
 * handed out.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fm.worms.wormsclient.R;

/**
 * Add complaint interface, which includes title, complainant, asset,
 * landmark, location, description and a list of complaint images
 */
public final class ActivityComplaintAddBinding implements ViewBinding {
  /**
   * Top of the tree returned by getRoot. It is a LinearLayout because bind casts whatever root it
   * is given to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addImg;

  @NonNull
  public final EditText etAsset;

  @NonNull
  public final EditText etComplainer;

  @NonNull
  public final EditText etDesc;

  @NonNull
  public final EditText etLandmark;

  @NonNull
  public final EditText etLocation;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final LinearLayout layComplainer;

  @NonNull
  public final LinearLayout layDesc;

  @NonNull
  public final LinearLayout layImg;

  @NonNull
  public final LinearLayout layTitle;

  @NonNull
  public final AppCompatButton save;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityComplaintAddBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImg,
      @NonNull EditText etAsset, @NonNull EditText etComplainer, @NonNull EditText etDesc,
      @NonNull EditText etLandmark, @NonNull EditText etLocation, @NonNull EditText etTitle,
      @NonNull LinearLayout imgContainer, @NonNull LinearLayout layComplainer,
      @NonNull LinearLayout layDesc, @NonNull LinearLayout layImg, @NonNull LinearLayout layTitle,
      @NonNull AppCompatButton save, @NonNull Toolbar toolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.addImg = addImg;
    this.etAsset = etAsset;
    this.etComplainer = etComplainer;
    this.etDesc = etDesc;
    this.etLandmark = etLandmark;
    this.etLocation = etLocation;
    this.etTitle = etTitle;
    this.imgContainer = imgContainer;
    this.layComplainer = layComplainer;
    this.layDesc = layDesc;
    this.layImg = layImg;
    this.layTitle = layTitle;
    this.save = save;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComplaintAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root unattached and without a parent container, so the caller decides where
    // it goes, for example through an activity's setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComplaintAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can create layout params that match it, but
    // attaching waits for the check below. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_complaint_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComplaintAddBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first and breaks here on a null result. When the code leaves the block
    // early, id names the view that was not found, and only the statements after the block run.
    missingId: {
      id = R.id.addImg;
      // findChildViewById looks for a view with this id under rootView and returns null when there
      // is none. The result is assigned straight to the field's type, so a view of another class
      // under this id raises ClassCastException here.
      ImageView addImg = ViewBindings.findChildViewById(rootView, id);
      if (addImg == null) {
        break missingId;
      }

      id = R.id.etAsset;
      EditText etAsset = ViewBindings.findChildViewById(rootView, id);
      if (etAsset == null) {
        break missingId;
      }

      id = R.id.etComplainer;
      EditText etComplainer = ViewBindings.findChildViewById(rootView, id);
      if (etComplainer == null) {
        break missingId;
      }

      id = R.id.etDesc;
      EditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.etLandmark;
      EditText etLandmark = ViewBindings.findChildViewById(rootView, id);
      if (etLandmark == null) {
        break missingId;
      }

      id = R.id.etLocation;
      EditText etLocation = ViewBindings.findChildViewById(rootView, id);
      if (etLocation == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.layComplainer;
      LinearLayout layComplainer = ViewBindings.findChildViewById(rootView, id);
      if (layComplainer == null) {
        break missingId;
      }

      id = R.id.layDesc;
      LinearLayout layDesc = ViewBindings.findChildViewById(rootView, id);
      if (layDesc == null) {
        break missingId;
      }

      id = R.id.layImg;
      LinearLayout layImg = ViewBindings.findChildViewById(rootView, id);
      if (layImg == null) {
        break missingId;
      }

      id = R.id.layTitle;
      LinearLayout layTitle = ViewBindings.findChildViewById(rootView, id);
      if (layTitle == null) {
        break missingId;
      }

      // Order matters for the report. If save and toolbar are both absent, the break happens at
      // save, and toolbar is never searched, so only save is named in the exception.
      id = R.id.save;
      AppCompatButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups returned a view. It requires the root to be a
      // LinearLayout, or the cast throws.
      return new ActivityComplaintAddBinding((LinearLayout) rootView, addImg, etAsset,
          etComplainer, etDesc, etLandmark, etLocation, etTitle, imgContainer, layComplainer,
          layDesc, layImg, layTitle, save, toolbar, tvTitle);
    }
    // getResourceName gives the readable form of the id, ending in id/save in the example above,
    // so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
