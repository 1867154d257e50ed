/*
 * Binds the session menu, a LinearLayout holding a close button, a TabLayout and a
 * FragmentContainerView, which fill slots 1 to 3 of a four-slot array after the root in slot 0.
 * The constructor passes them on in the base class's order, container first, and schedules a first
 * binding. The listener setter only stores its value, and executeBindings only clears mDirtyFlags.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import co.valmera.app.ui.openvidu.ui.session.menu.SessionMenuListener;
import co.nick.jcdwb.R;

import com.google.android.material.tabs.TabLayout;

public class SessionMenuBinding extends SessionMenuBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ibCloseWindow, 1);
    sViewsWithIds.put(R.id.tabLayout, 2);
    sViewsWithIds.put(R.id.fragmentContainerSessionMenu, 3);
  }

  private long mDirtyFlags = -1L;

  private final LinearLayout mRootLayout;

  public SessionMenuBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  
  }

  private SessionMenuBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
    // The container comes from slot 3, the close button from slot 1 and the tabs from slot 2,
    // matching the id table above rather than argument order.
    super(bindingComponent, root, 0, (FragmentContainerView) bindings[3]
      , (ImageButton) bindings[1]
      , (TabLayout) bindings[2]
    );
    this.mRootLayout = (LinearLayout) bindings[0];
    this.mRootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
  public void setListener(SessionMenuListener listener) {
    this.mListener = listener;
    
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
