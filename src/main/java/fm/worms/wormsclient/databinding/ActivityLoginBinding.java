/*
 * Gives typed, non-null access to the views of the activity_login layout: a card, the server,
 * username and password text fields with their wrapping TextInputLayouts, a CircularProgressButton
 * and the tvForgot text. inflate builds the view tree from R.layout.activity_login and passes its
 * root to bind. bind looks up each required child by id and either returns a binding holding all
 * of them or throws, naming the first id it could not find. The root must be a FrameLayout, and it
 * is exposed through both getRoot and the container field.
 */
package fm.worms.wormsclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import developer.shivam.crescento.CrescentoContainer;

import fm.worms.wormsclient.R;

/**
 * Only bind creates instances, so every public field is set once and refers to a view from the
 * same inflated tree.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Holds the same object as rootView, because bind casts the root instead of looking up a child
   * for it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CrescentoContainer crescentoContainer;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etServer;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final TextInputLayout layPassword;

  @NonNull
  public final TextInputLayout layServer;

  @NonNull
  public final TextInputLayout layUsername;

  @NonNull
  public final CircularProgressButton login;

  @NonNull
  public final TextView tvForgot;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull FrameLayout container, @NonNull CrescentoContainer crescentoContainer,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etServer,
      @NonNull TextInputEditText etUsername, @NonNull TextInputLayout layPassword,
      @NonNull TextInputLayout layServer, @NonNull TextInputLayout layUsername,
      @NonNull CircularProgressButton login, @NonNull TextView tvForgot) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.container = container;
    this.crescentoContainer = crescentoContainer;
    this.etPassword = etPassword;
    this.etServer = etServer;
    this.etUsername = etUsername;
    this.layPassword = layPassword;
    this.layServer = layServer;
    this.layUsername = layUsername;
    this.login = login;
    this.tvForgot = tvForgot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params and the call returns the
    // layout's own root. Attaching is done below, so bind never receives the parent instead of the
    // layout root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so when several views are absent only the first one
      // reached is reported. For example, with etServer and tvForgot both missing, id still holds
      // R.id.etServer at the break.
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // container needs no lookup because it is the root itself. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.crescentoContainer;
      CrescentoContainer crescentoContainer = ViewBindings.findChildViewById(rootView, id);
      if (crescentoContainer == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etServer;
      TextInputEditText etServer = ViewBindings.findChildViewById(rootView, id);
      if (etServer == null) {
        break missingId;
      }

      id = R.id.etUsername;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.layPassword;
      TextInputLayout layPassword = ViewBindings.findChildViewById(rootView, id);
      if (layPassword == null) {
        break missingId;
      }

      id = R.id.layServer;
      TextInputLayout layServer = ViewBindings.findChildViewById(rootView, id);
      if (layServer == null) {
        break missingId;
      }

      id = R.id.layUsername;
      TextInputLayout layUsername = ViewBindings.findChildViewById(rootView, id);
      if (layUsername == null) {
        break missingId;
      }

      id = R.id.login;
      CircularProgressButton login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.tvForgot;
      TextView tvForgot = ViewBindings.findChildViewById(rootView, id);
      if (tvForgot == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new ActivityLoginBinding((FrameLayout) rootView, cardView, container,
          crescentoContainer, etPassword, etServer, etUsername, layPassword, layServer, layUsername,
          login, tvForgot);
    }
    // id keeps the value set just before the failed lookup, so the message names that view's
    // resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
