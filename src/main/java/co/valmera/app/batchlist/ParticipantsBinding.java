/*
 * Binds a LinearLayout holding the participants RecyclerView, which fills slot 1 of a two-slot
 * array, with the root in slot 0. The listener setter only stores the reference. Nothing is bound
 * from it, so a rebind just clears mDirtyFlags.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ui.openvidu.ui.session.menu.ParticipantsListener;
import co.nick.jcdwb.R;

public class ParticipantsBinding extends ParticipantsBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.rvParticipants, 1);
  }

  private long mDirtyFlags = -1L;

  private final LinearLayout mRootLayout;

  public ParticipantsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  
  }

  private ParticipantsBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
    super(bindingComponent, root, 0, (RecyclerView) bindings[1]
    );
    this.mRootLayout = (LinearLayout) bindings[0];
    this.mRootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Any non-zero value, here 2, makes hasPendingBindings return true until executeBindings
        // resets it to 0.
        mDirtyFlags = 2L;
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
  public void setListener(ParticipantsListener listener) {
    // Stores the listener without setting a dirty bit or requesting a rebind.
    this.mListener = listener;
    
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
