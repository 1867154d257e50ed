/*
 * Binds fragment_batch_list. inflate creates the view tree, and bind checks for the included batch
 * layout and wraps it in a LayoutBatchBinding. The root SwipeRefreshLayout is exposed both through
 * getRoot and as the swipeRefreshLayout field.
 */
package co.valmera.app.batchlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.nick.jcdwb.R;

/**
 * View binding for fragment_batch_list: the pull-to-refresh root around the included batch list.
 */
public final class FragmentBatchListBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LayoutBatchBinding layoutBatch;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentBatchListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LayoutBatchBinding layoutBatch, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.layoutBatch = layoutBatch;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so bind receives the layout's root.
    View root = inflater.inflate(R.layout.fragment_batch_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatchListBinding bind(@NonNull View rootView) {
    // If layout_batch is missing, bind throws a NullPointerException that names it, so a layout
    // that drops the include fails as soon as it is bound.
    View layoutBatch = rootView.findViewById(R.id.layout_batch);
    if (layoutBatch == null) {
      throw new NullPointerException("Missing required view with ID: layoutBatch");
    }
    // The root is the refresh layout itself.
    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;
    // rootView and swipeRefreshLayout are the same object. LayoutBatchBinding.bind may throw in
    // turn if any of its own views is missing.
    return new FragmentBatchListBinding(swipeRefreshLayout, LayoutBatchBinding.bind(layoutBatch),
        swipeRefreshLayout);
  }
}
