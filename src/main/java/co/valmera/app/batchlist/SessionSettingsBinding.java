/*
 * Binds the session settings panel: a ConstraintLayout with two SwitchMaterial toggles, four
 * TextViews, a plain view and a Group with id groupRaiseHand. Eight listed ids fill slots 1 to 8
 * of a nine-slot array, with slot 0 as the root, and the constructor passes them to the base class
 * grouped by type. The listener is only stored, and nothing here reads switch state.
 * executeBindings only clears mDirtyFlags.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.valmera.app.ui.openvidu.ui.session.menu.SessionSettingsListener;
import co.nick.jcdwb.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class SessionSettingsBinding extends SessionSettingsBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.groupRaiseHand, 1);
    sViewsWithIds.put(R.id.textView2, 2);
    sViewsWithIds.put(R.id.textView3, 3);
    sViewsWithIds.put(R.id.view, 4);
    sViewsWithIds.put(R.id.tv3, 5);
    sViewsWithIds.put(R.id.tv4, 6);
    sViewsWithIds.put(R.id.switchHandRaise, 7);
    sViewsWithIds.put(R.id.switchRepliesChat, 8);
  }

  private long mDirtyFlags = -1L;

  private final ConstraintLayout mRootLayout;

  public SessionSettingsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  
  }

  private SessionSettingsBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
    // The switches come from slots 7 and 8, switchHandRaise then switchRepliesChat. The TextViews
    // skip slot 4, which is the plain View passed last.
    super(bindingComponent, root, 0, (Group) bindings[1]
      , (SwitchMaterial) bindings[7]
      , (SwitchMaterial) bindings[8]
      , (TextView) bindings[2]
      , (TextView) bindings[3]
      , (TextView) bindings[5]
      , (TextView) bindings[6]
      , (View) bindings[4]
    );
    this.mRootLayout = (ConstraintLayout) bindings[0];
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
  public void setListener(SessionSettingsListener listener) {
    // No dirty bit is set, so assigning a listener does not schedule a rebind.
    this.mListener = listener;
    
  }
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
