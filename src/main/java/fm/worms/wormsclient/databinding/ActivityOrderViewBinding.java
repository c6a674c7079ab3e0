/*
 * Gives typed, non-null references to the views of the activity_order_view layout, so callers can
 * read and set those views without doing their own ID lookups. A caller either inflates the layout
 * through one of the two inflate methods, which both end in bind, or passes an already inflated
 * root to bind directly. bind looks up every required child by its ID and stops at the first one
 * that is absent, throwing an exception that names it. Only when all of them are found does it
 * call the private constructor, which stores each view in a final field, and getRoot then returns
 * the top LinearLayout.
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
 * An instance holds nothing but these view references and none of them changes after construction,
 * so one binding stays tied to the single view tree it was built from. Binding a second inflation
 * of the layout needs a new instance from bind.
 */
public final class ActivityOrderViewBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns this same object on every
   * call.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and assigned once by the constructor from bind's lookups, so it
   * refers to the same view object for the life of the binding. Outside code may change a view's
   * state but not which view the field points to.
   */
  @NonNull
  public final TextView addreport;

  @NonNull
  public final LinearLayout checkin;

  @NonNull
  public final TextView claim;

  @NonNull
  public final LinearLayout complaintContent;

  @NonNull
  public final LinearLayout complaintEmpty;

  @NonNull
  public final LinearLayout complaintLoading;

  @NonNull
  public final LinearLayout imgContainer;

  @NonNull
  public final LinearLayout imgContainerC;

  @NonNull
  public final TextView imgEmpty;

  @NonNull
  public final TextView imgEmptyC;

  @NonNull
  public final LinearLayout layAsset;

  /**
   * Declared as FrameLayout, unlike the other lay fields, which are LinearLayout or
   * HorizontalScrollView. bind assigns its lookup result to this type, so the view with this ID
   * must be a FrameLayout or a subclass of it, or binding fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout layComplaint;

  @NonNull
  public final LinearLayout layDefault;

  @NonNull
  public final LinearLayout layDetail;

  /**
   * Both this field and layImgC are HorizontalScrollView, and the same rule on the view's type
   * from bind applies to them.
   */
  @NonNull
  public final HorizontalScrollView layImg;

  @NonNull
  public final HorizontalScrollView layImgC;

  @NonNull
  public final LinearLayout layInstruction;

  @NonNull
  public final LinearLayout layOrder;

  @NonNull
  public final LinearLayout layParam;

  @NonNull
  public final LinearLayout layReason;

  @NonNull
  public final LinearLayout moreContent;

  @NonNull
  public final LinearLayout moreLoading;

  @NonNull
  public final ImageView refresh;

  /**
   * TabLayout comes from the Material Components library and Toolbar from AppCompat rather than
   * the platform android.widget.Toolbar, so the views in the layout must be instances of those
   * library classes.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAsset;

  @NonNull
  public final TextView tvAssetC;

  @NonNull
  public final TextView tvComplainer;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDescC;

  @NonNull
  public final TextView tvDue;

  @NonNull
  public final TextView tvGPSC;

  @NonNull
  public final TextView tvLandmark;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvLocationC;

  @NonNull
  public final TextView tvManager;

  @NonNull
  public final TextView tvOffline;

  @NonNull
  public final TextView tvPriority;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvRequiredScan;

  @NonNull
  public final TextView tvRequiredScan2;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSystem;

  @NonNull
  public final TextView tvSystemC;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleC;

  @NonNull
  public final TextView tvWorkType;

  @NonNull
  public final TextView tvWorker;

  @NonNull
  public final TextView viewreport;

  /**
   * Private so that only bind can build a binding, which means every argument has already passed
   * its null check. The parameters follow the same order as the fields and as the arguments in
   * bind's final call, so adding a view means changing all three in step.
   */
  private ActivityOrderViewBinding(@NonNull LinearLayout rootView, @NonNull TextView addreport,
      @NonNull LinearLayout checkin, @NonNull TextView claim,
      @NonNull LinearLayout complaintContent, @NonNull LinearLayout complaintEmpty,
      @NonNull LinearLayout complaintLoading, @NonNull LinearLayout imgContainer,
      @NonNull LinearLayout imgContainerC, @NonNull TextView imgEmpty,
      @NonNull TextView imgEmptyC, @NonNull LinearLayout layAsset,
      @NonNull FrameLayout layComplaint, @NonNull LinearLayout layDefault,
      @NonNull LinearLayout layDetail, @NonNull HorizontalScrollView layImg,
      @NonNull HorizontalScrollView layImgC, @NonNull LinearLayout layInstruction,
      @NonNull LinearLayout layOrder, @NonNull LinearLayout layParam,
      @NonNull LinearLayout layReason, @NonNull LinearLayout moreContent,
      @NonNull LinearLayout moreLoading, @NonNull ImageView refresh, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar, @NonNull TextView tvAsset, @NonNull TextView tvAssetC,
      @NonNull TextView tvComplainer, @NonNull TextView tvDesc, @NonNull TextView tvDescC,
      @NonNull TextView tvDue, @NonNull TextView tvGPSC, @NonNull TextView tvLandmark,
      @NonNull TextView tvLocation, @NonNull TextView tvLocationC, @NonNull TextView tvManager,
      @NonNull TextView tvOffline, @NonNull TextView tvPriority, @NonNull TextView tvReason,
      @NonNull TextView tvRequiredScan, @NonNull TextView tvRequiredScan2,
      @NonNull TextView tvStatus, @NonNull TextView tvSystem, @NonNull TextView tvSystemC,
      @NonNull TextView tvTitle, @NonNull TextView tvTitleC, @NonNull TextView tvWorkType,
      @NonNull TextView tvWorker, @NonNull TextView viewreport) {
    this.rootView = rootView;
    this.addreport = addreport;
    this.checkin = checkin;
    this.claim = claim;
    this.complaintContent = complaintContent;
    this.complaintEmpty = complaintEmpty;
    this.complaintLoading = complaintLoading;
    this.imgContainer = imgContainer;
    this.imgContainerC = imgContainerC;
    this.imgEmpty = imgEmpty;
    this.imgEmptyC = imgEmptyC;
    this.layAsset = layAsset;
    this.layComplaint = layComplaint;
    this.layDefault = layDefault;
    this.layDetail = layDetail;
    this.layImg = layImg;
    this.layImgC = layImgC;
    this.layInstruction = layInstruction;
    this.layOrder = layOrder;
    this.layParam = layParam;
    this.layReason = layReason;
    this.moreContent = moreContent;
    this.moreLoading = moreLoading;
    this.refresh = refresh;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.tvAsset = tvAsset;
    this.tvAssetC = tvAssetC;
    this.tvComplainer = tvComplainer;
    this.tvDesc = tvDesc;
    this.tvDescC = tvDescC;
    this.tvDue = tvDue;
    this.tvGPSC = tvGPSC;
    this.tvLandmark = tvLandmark;
    this.tvLocation = tvLocation;
    this.tvLocationC = tvLocationC;
    this.tvManager = tvManager;
    this.tvOffline = tvOffline;
    this.tvPriority = tvPriority;
    this.tvReason = tvReason;
    this.tvRequiredScan = tvRequiredScan;
    this.tvRequiredScan2 = tvRequiredScan2;
    this.tvStatus = tvStatus;
    this.tvSystem = tvSystem;
    this.tvSystemC = tvSystemC;
    this.tvTitle = tvTitle;
    this.tvTitleC = tvTitleC;
    this.tvWorkType = tvWorkType;
    this.tvWorker = tvWorker;
    this.viewreport = viewreport;
  }

  /**
   * Overrides the ViewBinding method with the narrower LinearLayout return type, so callers get
   * the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. With a null parent,
   * LayoutInflater has nothing to build layout params for the root from, so the root's own layout_
   * attributes in the XML are not applied.
   */
  @NonNull
  public static ActivityOrderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because it is dereferenced at the addView
   * call. When attachToParent is false, parent may be null and serves only to let the inflater
   * build layout params for the root.
   */
  @NonNull
  public static ActivityOrderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attaching is requested, because
    // LayoutInflater returns the parent instead of the inflated root when it attaches, and bind
    // needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_order_view, parent, false);
    if (attachToParent) {
      // The root already carries layout params built from parent, so adding it here gives the same
      // result as attaching through the inflater while keeping the root reference.
      parent.addView(root);
    }
    // If a required child is missing, bind throws here, after the root may already have been added
    // to parent. A failed call can therefore leave the view attached.
    return bind(root);
  }

  /**
   * Also accepts a root inflated elsewhere, as long as it is a LinearLayout containing every
   * required ID. Lookups search only rootView's descendants, so views outside this tree are never
   * found.
   */
  @NonNull
  public static ActivityOrderViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each successful lookup falls through to the next, and the return at the end of the block
    // leaves the method, so the code after the block is reached only through a break, meaning a
    // view was not found. id is written before each lookup and so still holds the failed ID on a
    // break. Because lookups run in this fixed order, only the first absent view is reported: with
    // tvDue and tvWorker both absent, the message names tvDue.
    missingId: {
      id = R.id.addreport;
      // findChildViewById returns whatever view type the target variable asks for. A view that has
      // this ID but a class other than TextView therefore passes the null check and fails with a
      // ClassCastException on this assignment, not with the missing-ID exception.
      TextView addreport = ViewBindings.findChildViewById(rootView, id);
      if (addreport == null) {
        break missingId;
      }

      id = R.id.checkin;
      LinearLayout checkin = ViewBindings.findChildViewById(rootView, id);
      if (checkin == null) {
        break missingId;
      }

      id = R.id.claim;
      TextView claim = ViewBindings.findChildViewById(rootView, id);
      if (claim == null) {
        break missingId;
      }

      id = R.id.complaintContent;
      LinearLayout complaintContent = ViewBindings.findChildViewById(rootView, id);
      if (complaintContent == null) {
        break missingId;
      }

      id = R.id.complaintEmpty;
      LinearLayout complaintEmpty = ViewBindings.findChildViewById(rootView, id);
      if (complaintEmpty == null) {
        break missingId;
      }

      id = R.id.complaintLoading;
      LinearLayout complaintLoading = ViewBindings.findChildViewById(rootView, id);
      if (complaintLoading == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.imgContainerC;
      LinearLayout imgContainerC = ViewBindings.findChildViewById(rootView, id);
      if (imgContainerC == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      TextView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.imgEmptyC;
      TextView imgEmptyC = ViewBindings.findChildViewById(rootView, id);
      if (imgEmptyC == null) {
        break missingId;
      }

      id = R.id.layAsset;
      LinearLayout layAsset = ViewBindings.findChildViewById(rootView, id);
      if (layAsset == null) {
        break missingId;
      }

      id = R.id.layComplaint;
      FrameLayout layComplaint = ViewBindings.findChildViewById(rootView, id);
      if (layComplaint == null) {
        break missingId;
      }

      id = R.id.layDefault;
      LinearLayout layDefault = ViewBindings.findChildViewById(rootView, id);
      if (layDefault == null) {
        break missingId;
      }

      id = R.id.layDetail;
      LinearLayout layDetail = ViewBindings.findChildViewById(rootView, id);
      if (layDetail == null) {
        break missingId;
      }

      id = R.id.layImg;
      HorizontalScrollView layImg = ViewBindings.findChildViewById(rootView, id);
      if (layImg == null) {
        break missingId;
      }

      id = R.id.layImgC;
      HorizontalScrollView layImgC = ViewBindings.findChildViewById(rootView, id);
      if (layImgC == null) {
        break missingId;
      }

      id = R.id.layInstruction;
      LinearLayout layInstruction = ViewBindings.findChildViewById(rootView, id);
      if (layInstruction == null) {
        break missingId;
      }

      id = R.id.layOrder;
      LinearLayout layOrder = ViewBindings.findChildViewById(rootView, id);
      if (layOrder == null) {
        break missingId;
      }

      id = R.id.layParam;
      LinearLayout layParam = ViewBindings.findChildViewById(rootView, id);
      if (layParam == null) {
        break missingId;
      }

      id = R.id.layReason;
      LinearLayout layReason = ViewBindings.findChildViewById(rootView, id);
      if (layReason == null) {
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

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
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

      id = R.id.tvAssetC;
      TextView tvAssetC = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetC == null) {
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

      id = R.id.tvDescC;
      TextView tvDescC = ViewBindings.findChildViewById(rootView, id);
      if (tvDescC == null) {
        break missingId;
      }

      id = R.id.tvDue;
      TextView tvDue = ViewBindings.findChildViewById(rootView, id);
      if (tvDue == null) {
        break missingId;
      }

      id = R.id.tvGPSC;
      TextView tvGPSC = ViewBindings.findChildViewById(rootView, id);
      if (tvGPSC == null) {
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

      id = R.id.tvLocationC;
      TextView tvLocationC = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationC == null) {
        break missingId;
      }

      id = R.id.tvManager;
      TextView tvManager = ViewBindings.findChildViewById(rootView, id);
      if (tvManager == null) {
        break missingId;
      }

      id = R.id.tvOffline;
      TextView tvOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvOffline == null) {
        break missingId;
      }

      id = R.id.tvPriority;
      TextView tvPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvPriority == null) {
        break missingId;
      }

      id = R.id.tvReason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tvRequiredScan;
      TextView tvRequiredScan = ViewBindings.findChildViewById(rootView, id);
      if (tvRequiredScan == null) {
        break missingId;
      }

      id = R.id.tvRequiredScan2;
      TextView tvRequiredScan2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRequiredScan2 == null) {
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

      id = R.id.tvSystemC;
      TextView tvSystemC = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemC == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleC;
      TextView tvTitleC = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleC == null) {
        break missingId;
      }

      id = R.id.tvWorkType;
      TextView tvWorkType = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkType == null) {
        break missingId;
      }

      id = R.id.tvWorker;
      TextView tvWorker = ViewBindings.findChildViewById(rootView, id);
      if (tvWorker == null) {
        break missingId;
      }

      id = R.id.viewreport;
      TextView viewreport = ViewBindings.findChildViewById(rootView, id);
      if (viewreport == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. It runs only after every
      // lookup has succeeded, so a wrong root type surfaces as a ClassCastException rather than as
      // the missing-ID message.
      return new ActivityOrderViewBinding((LinearLayout) rootView, addreport, checkin, claim,
          complaintContent, complaintEmpty, complaintLoading, imgContainer, imgContainerC,
          imgEmpty, imgEmptyC, layAsset, layComplaint, layDefault, layDetail, layImg, layImgC,
          layInstruction, layOrder, layParam, layReason, moreContent, moreLoading, refresh, tabs,
          toolbar, tvAsset, tvAssetC, tvComplainer, tvDesc, tvDescC, tvDue, tvGPSC, tvLandmark,
          tvLocation, tvLocationC, tvManager, tvOffline, tvPriority, tvReason, tvRequiredScan,
          tvRequiredScan2, tvStatus, tvSystem, tvSystemC, tvTitle, tvTitleC, tvWorkType, tvWorker,
          viewreport);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable. If the ID has no entry in these resources, it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object, which
    // is what keeps bind's NonNull result true.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
