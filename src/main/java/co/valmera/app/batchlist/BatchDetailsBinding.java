/*
 * Looks up the views of the batch details layout and keeps them in final fields, so callers reach
 * them without repeated lookups. Callers either inflate the layout through an inflate overload,
 * and both overloads end in bind, or pass an already inflated root straight to bind. bind searches
 * the root for ten required views in a fixed order. It builds the instance only when every view is
 * found; otherwise it throws, naming the first one missing. The instance holds no other state, and
 * getRoot returns the root that was handed to bind.
 */
package co.valmera.app.batchlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import co.nick.jcdwb.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class BatchDetailsBinding {
  /**
   * The root given to bind; the cast there throws ClassCastException unless the root is a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabBatchDetails;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivToolbarSettings;

  @NonNull
  public final TabLayout tabLayoutBatchDetails;

  @NonNull
  public final Toolbar toolbarBatchDetails;

  @NonNull
  public final TextView tvToolbarBatchName;

  @NonNull
  public final TextView tvToolbarClass;

  @NonNull
  public final TextView tvToolbarSeprator;

  @NonNull
  public final TextView tvToolbarSubject;

  @NonNull
  public final ViewPager viewPagerBatchDetails;

  private BatchDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabBatchDetails, @NonNull ImageView ivBack,
      @NonNull ImageView ivToolbarSettings, @NonNull TabLayout tabLayoutBatchDetails,
      @NonNull Toolbar toolbarBatchDetails, @NonNull TextView tvToolbarBatchName,
      @NonNull TextView tvToolbarClass, @NonNull TextView tvToolbarSeprator,
      @NonNull TextView tvToolbarSubject, @NonNull ViewPager viewPagerBatchDetails) {
    this.rootView = rootView;
    this.fabBatchDetails = fabBatchDetails;
    this.ivBack = ivBack;
    this.ivToolbarSettings = ivToolbarSettings;
    this.tabLayoutBatchDetails = tabLayoutBatchDetails;
    this.toolbarBatchDetails = toolbarBatchDetails;
    this.tvToolbarBatchName = tvToolbarBatchName;
    this.tvToolbarClass = tvToolbarClass;
    this.tvToolbarSeprator = tvToolbarSeprator;
    this.tvToolbarSubject = tvToolbarSubject;
    this.viewPagerBatchDetails = viewPagerBatchDetails;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when a parent is given: the parent still supplies layout params, and
    // attaching through addView below keeps the returned view the layout root, which bind needs.
    // addView requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_batch_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchDetailsBinding bind(@NonNull View rootView) {
    // Name of the first required view that was not found
    String missingId;
    // Each step sets missingId before its lookup, so a break leaves it naming the view just
    // searched for, and later views are not searched. For example, if fab_batch_details is found
    // but iv_back is absent, the block exits with missingId equal to ivBack, and the message ends
    // in ivBack.
    missingId: {
      missingId = "fabBatchDetails";
      FloatingActionButton fabBatchDetails = rootView.findViewById(R.id.fab_batch_details);
      if (fabBatchDetails == null) {
        break missingId;
      }

      missingId = "ivBack";
      ImageView ivBack = rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        break missingId;
      }

      missingId = "ivToolbarSettings";
      ImageView ivToolbarSettings = rootView.findViewById(R.id.iv_toolbar_settings);
      if (ivToolbarSettings == null) {
        break missingId;
      }

      missingId = "tabLayoutBatchDetails";
      TabLayout tabLayoutBatchDetails = rootView.findViewById(R.id.tab_layout_batch_details);
      if (tabLayoutBatchDetails == null) {
        break missingId;
      }

      missingId = "toolbarBatchDetails";
      Toolbar toolbarBatchDetails = rootView.findViewById(R.id.toolbar_batch_details);
      if (toolbarBatchDetails == null) {
        break missingId;
      }

      missingId = "tvToolbarBatchName";
      TextView tvToolbarBatchName = rootView.findViewById(R.id.tv_toolbar_batch_name);
      if (tvToolbarBatchName == null) {
        break missingId;
      }

      missingId = "tvToolbarClass";
      TextView tvToolbarClass = rootView.findViewById(R.id.tv_toolbar_class);
      if (tvToolbarClass == null) {
        break missingId;
      }

      missingId = "tvToolbarSeprator";
      TextView tvToolbarSeprator = rootView.findViewById(R.id.tv_toolbar_seprator);
      if (tvToolbarSeprator == null) {
        break missingId;
      }

      missingId = "tvToolbarSubject";
      TextView tvToolbarSubject = rootView.findViewById(R.id.tv_toolbar_subject);
      if (tvToolbarSubject == null) {
        break missingId;
      }

      missingId = "viewPagerBatchDetails";
      ViewPager viewPagerBatchDetails = rootView.findViewById(R.id.view_pager_batch_details);
      if (viewPagerBatchDetails == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new BatchDetailsBinding((CoordinatorLayout) rootView, fabBatchDetails, ivBack,
          ivToolbarSettings, tabLayoutBatchDetails, toolbarBatchDetails, tvToolbarBatchName,
          tvToolbarClass, tvToolbarSeprator, tvToolbarSubject, viewPagerBatchDetails);
    }
    // Reached only through a break, so missingId is always set here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
