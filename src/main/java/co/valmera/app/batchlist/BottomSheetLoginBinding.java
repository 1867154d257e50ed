/*
 * Holds the five required views of the bottom sheet login layout, found once by bind; one of them
 * is a NonSwipableViewPager for the login pages. Both inflate overloads inflate the layout
 * detached, add it to the parent only when asked, and hand the root to bind. bind either returns a
 * complete binding or throws, naming the first view it could not find.
 */
package co.valmera.app.batchlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.valmera.app.ui.custom.NonSwipableViewPager;
import co.nick.jcdwb.R;

public final class BottomSheetLoginBinding {
  /**
   * The layout's root as given to bind; a root that is not a ConstraintLayout makes the cast in
   * bind throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLvl;

  @NonNull
  public final View emptyView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final NonSwipableViewPager loginViewPager;

  @NonNull
  public final View viewBackground;

  private BottomSheetLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLvl, @NonNull View emptyView, @NonNull ImageView ivBack,
      @NonNull NonSwipableViewPager loginViewPager, @NonNull View viewBackground) {
    this.rootView = rootView;
    this.clLvl = clLvl;
    this.emptyView = emptyView;
    this.ivBack = ivBack;
    this.loginViewPager = loginViewPager;
    this.viewBackground = viewBackground;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; attaching happens in the next step,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bottom_sheet_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLoginBinding bind(@NonNull View rootView) {
    // Name of the first required view that was not found
    String missingId;
    // Lookups run in the order clLvl, emptyView, ivBack, loginViewPager, viewBackground, and the
    // first null breaks out with missingId already set to that field's name. For example, a
    // missing login_viewPager yields "Missing required view with ID: loginViewPager".
    missingId: {
      missingId = "clLvl";
      ConstraintLayout clLvl = rootView.findViewById(R.id.cl_lvl);
      if (clLvl == null) {
        break missingId;
      }

      missingId = "emptyView";
      View emptyView = rootView.findViewById(R.id.emptyView);
      if (emptyView == null) {
        break missingId;
      }

      missingId = "ivBack";
      ImageView ivBack = rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        break missingId;
      }

      missingId = "loginViewPager";
      NonSwipableViewPager loginViewPager = rootView.findViewById(R.id.login_viewPager);
      if (loginViewPager == null) {
        break missingId;
      }

      missingId = "viewBackground";
      View viewBackground = rootView.findViewById(R.id.view_background);
      if (viewBackground == null) {
        break missingId;
      }

      return new BottomSheetLoginBinding((ConstraintLayout) rootView, clLvl, emptyView, ivBack,
          loginViewPager, viewBackground);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
