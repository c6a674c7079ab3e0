/*
 * Builds the account_view layout and exposes its children as typed fields. inflate builds the view
 * tree and hands its root to bind. bind looks up each required child by id and passes all of them
 * to the private constructor, so a binding exists only once every child has been found. Callers
 * then reach the buttons and text views through the public final fields. getRoot returns the top
 * view for placing on screen.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import developer.shivam.crescento.CrescentoContainer;

import fm.worms.wormsclient.R;

/**
 * The presentation of my account, which involves the name, mode and logout 
 * button displayed
 */
public final class AccountViewBinding implements ViewBinding {
  /**
   * Holds the top of the inflated tree. It is typed LinearLayout because bind casts the root it
   * receives to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton clear;

  @NonNull
  public final CrescentoContainer crescentoContainer;

  @NonNull
  public final ImageView iMode2;

  @NonNull
  public final LinearLayout layMode;

  @NonNull
  public final AppCompatButton logout;

  @NonNull
  public final TextView tvAccountType;

  @NonNull
  public final TextView tvMode2;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvVersion;

  private AccountViewBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton clear,
      @NonNull CrescentoContainer crescentoContainer, @NonNull ImageView iMode2,
      @NonNull LinearLayout layMode, @NonNull AppCompatButton logout,
      @NonNull TextView tvAccountType, @NonNull TextView tvMode2, @NonNull TextView tvUsername,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.clear = clear;
    this.crescentoContainer = crescentoContainer;
    this.iMode2 = iMode2;
    this.layMode = layMode;
    this.logout = logout;
    this.tvAccountType = tvAccountType;
    this.tvMode2 = tvMode2;
    this.tvUsername = tvUsername;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for that container, while false keeps
    // attaching as a separate step. When attachToParent is true, parent must be non-null, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.account_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. A break out of this labeled block therefore leaves
    // id set to the first view that was not found, and the code after the block reports that one.
    missingId: {
      id = R.id.clear;
      // findChildViewById searches below rootView and gives null when no view carries the id.
      // Example: if only logout is absent, clear, crescentoContainer, iMode2 and layMode are
      // found, the break happens at logout, and id stays R.id.logout.
      AppCompatButton clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.crescentoContainer;
      CrescentoContainer crescentoContainer = ViewBindings.findChildViewById(rootView, id);
      if (crescentoContainer == null) {
        break missingId;
      }

      id = R.id.iMode2;
      ImageView iMode2 = ViewBindings.findChildViewById(rootView, id);
      if (iMode2 == null) {
        break missingId;
      }

      id = R.id.layMode;
      LinearLayout layMode = ViewBindings.findChildViewById(rootView, id);
      if (layMode == null) {
        break missingId;
      }

      id = R.id.logout;
      AppCompatButton logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.tvAccountType;
      TextView tvAccountType = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountType == null) {
        break missingId;
      }

      id = R.id.tvMode2;
      TextView tvMode2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMode2 == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // root passed in is not a LinearLayout.
      return new AccountViewBinding((LinearLayout) rootView, clear, crescentoContainer, iMode2,
          layMode, logout, tvAccountType, tvMode2, tvUsername, tvVersion);
    }
    // Turns the numeric id into its full resource name, one ending in id/logout in the example
    // above, so the exception message names the view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
