/*
 * Binds the live class header through the data binding library: a ConstraintLayout holding a back
 * button, class name, go-live label, participant count, network strength icon and text, elapsed
 * time and two plain views. The nine listed ids fill slots 1 to 9 of a ten-slot array, with slot 0
 * as the root. The constructor hands them to the base class in its own parameter order. No
 * expressions are bound, so a rebind only clears mDirtyFlags.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.nick.jcdwb.R;

public class LiveHeaderBinding extends LiveHeaderBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.vShadow, 1);
    sViewsWithIds.put(R.id.ivBackButton, 2);
    sViewsWithIds.put(R.id.tvLiveClassName, 3);
    sViewsWithIds.put(R.id.tvGoLive, 4);
    sViewsWithIds.put(R.id.viewGroupBG, 5);
    sViewsWithIds.put(R.id.tvTotalParticipantCount, 6);
    sViewsWithIds.put(R.id.ivNetworkStrength, 7);
    sViewsWithIds.put(R.id.tvNetworkStrength, 8);
    sViewsWithIds.put(R.id.tvTimeElapsed, 9);
  }

  private long mDirtyFlags = -1L;

  private final ConstraintLayout mRootLayout;

  public LiveHeaderBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  
  }

  private LiveHeaderBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
    // Arguments follow the base constructor's order, not slot order: the back button comes from
    // slot 2, then the network icon from slot 7, and so on. A change to the id table must keep
    // these indexes in step.
    super(bindingComponent, root, 0, (ImageView) bindings[2]
      , (ImageView) bindings[7]
      , (TextView) bindings[4]
      , (TextView) bindings[3]
      , (TextView) bindings[8]
      , (TextView) bindings[9]
      , (TextView) bindings[6]
      , (View) bindings[1]
      , (View) bindings[5]
    );
    this.mRootLayout = (ConstraintLayout) bindings[0];
    this.mRootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
