/*
 * Builds the activity_complaint_view layout and exposes its children as typed fields: the
 * complaint's text fields, image and order areas, tabs, toolbar and action labels. inflate creates
 * the tree and passes the root to bind. bind looks up the twenty-five required children one by
 * one, in the same order as the constructor's parameters, and stops at the first one that is
 * absent. It then either builds the binding around the LinearLayout root or throws an exception
 * naming the missing id. getRoot hands the root back for display.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import fm.worms.wormsclient.R;

/**
 * Complaint display interface
 */
public final class ActivityComplaintViewBinding implements ViewBinding {
  /**
   * The root of the whole screen, typed LinearLayout because bind casts the view it receives to
   * that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView approve;

  @NonNull
  public final TextView edit;

  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final TextView imgEmpty;

  @NonNull
  public final LinearLayout layApprove;

  @NonNull
  public final LinearLayout layComplaint;

  /**
   * Declared as a HorizontalScrollView, unlike imgContainer, which is a LinearLayout. Each field's
   * type must match the class the layout gives that id, or bind fails with ClassCastException.
   */
  @NonNull
  public final HorizontalScrollView layImg;

  /**
   * A FrameLayout, so its children are stacked on top of each other rather than placed in a row or
   * column.
   */
  @NonNull
  public final FrameLayout layOrder;

  @NonNull
  public final LinearLayout moreContent;

  @NonNull
  public final LinearLayout moreLoading;

  @NonNull
  public final LinearLayout orderContainer;

  @NonNull
  public final TextView orderEmpty;

  @NonNull
  public final ImageView refresh;

  @NonNull
  public final TextView reject;

  @NonNull
  public final TextView review;

  /**
   * Material TabLayout. bind only finds it and does not set it up; tabs and listeners are left to
   * the code that uses this binding.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAsset;

  @NonNull
  public final TextView tvComplainer;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvLandmark;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSystem;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind after all twenty-five views have been found
   * non-null. Parameters follow the same order as the lookups in bind.
   */
  private ActivityComplaintViewBinding(@NonNull LinearLayout rootView, @NonNull TextView approve,
      @NonNull TextView edit, @NonNull LinearLayout imgContainer, @NonNull TextView imgEmpty,
      @NonNull LinearLayout layApprove, @NonNull LinearLayout layComplaint,
      @NonNull HorizontalScrollView layImg, @NonNull FrameLayout layOrder,
      @NonNull LinearLayout moreContent, @NonNull LinearLayout moreLoading,
      @NonNull LinearLayout orderContainer, @NonNull TextView orderEmpty,
      @NonNull ImageView refresh, @NonNull TextView reject, @NonNull TextView review,
      @NonNull TabLayout tabs, @NonNull Toolbar toolbar, @NonNull TextView tvAsset,
      @NonNull TextView tvComplainer, @NonNull TextView tvDesc, @NonNull TextView tvLandmark,
      @NonNull TextView tvLocation, @NonNull TextView tvStatus, @NonNull TextView tvSystem,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.approve = approve;
    this.edit = edit;
    this.imgContainer = imgContainer;
    this.imgEmpty = imgEmpty;
    this.layApprove = layApprove;
    this.layComplaint = layComplaint;
    this.layImg = layImg;
    this.layOrder = layOrder;
    this.moreContent = moreContent;
    this.moreLoading = moreLoading;
    this.orderContainer = orderContainer;
    this.orderEmpty = orderEmpty;
    this.refresh = refresh;
    this.reject = reject;
    this.review = review;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.tvAsset = tvAsset;
    this.tvComplainer = tvComplainer;
    this.tvDesc = tvDesc;
    this.tvLandmark = tvLandmark;
    this.tvLocation = tvLocation;
    this.tvStatus = tvStatus;
    this.tvSystem = tvSystem;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComplaintViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container: the root is detached and has no parent layout params until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComplaintViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching, so addView below is the only place the root joins parent. Passing
    // true for attachToParent with a null parent fails at that call.
    View root = inflater.inflate(R.layout.activity_complaint_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComplaintViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is an early exit. Every failed lookup breaks out with id still holding the
    // id just tried, which the statements after the block turn into a message.
    missingId: {
      id = R.id.approve;
      // findChildViewById searches the views under rootView for this id and returns null if none
      // has it. That null is what triggers the break.
      TextView approve = ViewBindings.findChildViewById(rootView, id);
      if (approve == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      TextView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.layApprove;
      LinearLayout layApprove = ViewBindings.findChildViewById(rootView, id);
      if (layApprove == null) {
        break missingId;
      }

      id = R.id.layComplaint;
      LinearLayout layComplaint = ViewBindings.findChildViewById(rootView, id);
      if (layComplaint == null) {
        break missingId;
      }

      id = R.id.layImg;
      // The result is assigned to a HorizontalScrollView, so if this id were on a view of another
      // class, the implicit cast would throw before the null check.
      HorizontalScrollView layImg = ViewBindings.findChildViewById(rootView, id);
      if (layImg == null) {
        break missingId;
      }

      id = R.id.layOrder;
      FrameLayout layOrder = ViewBindings.findChildViewById(rootView, id);
      if (layOrder == null) {
        break missingId;
      }

      id = R.id.moreContent;
      LinearLayout moreContent = ViewBindings.findChildViewById(rootView, id);
      if (moreContent == null) {
        break missingId;
      }

      id = R.id.moreLoading;
      LinearLayout moreLoading = ViewBindings.findChildViewById(rootView, id);
      if (moreLoading == null) {
        break missingId;
      }

      id = R.id.orderContainer;
      LinearLayout orderContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderContainer == null) {
        break missingId;
      }

      id = R.id.orderEmpty;
      TextView orderEmpty = ViewBindings.findChildViewById(rootView, id);
      if (orderEmpty == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.reject;
      TextView reject = ViewBindings.findChildViewById(rootView, id);
      if (reject == null) {
        break missingId;
      }

      id = R.id.review;
      TextView review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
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

      id = R.id.tvAsset;
      TextView tvAsset = ViewBindings.findChildViewById(rootView, id);
      if (tvAsset == null) {
        break missingId;
      }

      id = R.id.tvComplainer;
      TextView tvComplainer = ViewBindings.findChildViewById(rootView, id);
      if (tvComplainer == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvLandmark;
      TextView tvLandmark = ViewBindings.findChildViewById(rootView, id);
      if (tvLandmark == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvSystem;
      TextView tvSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvSystem == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when none of the twenty-five lookups returned null. If the root is not a
      // LinearLayout, the cast throws.
      return new ActivityComplaintViewBinding((LinearLayout) rootView, approve, edit, imgContainer,
          imgEmpty, layApprove, layComplaint, layImg, layOrder, moreContent, moreLoading,
          orderContainer, orderEmpty, refresh, reject, review, tabs, toolbar, tvAsset, tvComplainer,
          tvDesc, tvLandmark, tvLocation, tvStatus, tvSystem, tvTitle);
    }
    // Example: if moreLoading is absent, every view from approve to moreContent is found, the
    // break leaves id as R.id.moreLoading, and the message ends with its resource name, which
    // contains id/moreLoading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
