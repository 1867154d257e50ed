/*
 * Binds the session control bar inside a FrameLayout: seven icon and label pairs, for video, mute,
 * hand raise, end call, camera rotation, chat and screen share, plus a new message count label and
 * a Group with id groupTutorView. The sixteen listed ids fill slots 1 to 16 of a seventeen-slot
 * array, with slot 0 as the root. The constructor passes them to the base class grouped by type
 * rather than by slot. With no expressions bound, a rebind only clears mDirtyFlags.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.nick.jcdwb.R;

public class SessionControlsBinding extends SessionControlsBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ivVideoStatus, 1);
    sViewsWithIds.put(R.id.tvVideoStatus, 2);
    sViewsWithIds.put(R.id.ivMuteStatus, 3);
    sViewsWithIds.put(R.id.tvMuteStatus, 4);
    sViewsWithIds.put(R.id.ivHandRaise, 5);
    sViewsWithIds.put(R.id.tvHandRaise, 6);
    sViewsWithIds.put(R.id.ivEndCall, 7);
    sViewsWithIds.put(R.id.tvEndCall, 8);
    sViewsWithIds.put(R.id.ivRotateCamera, 9);
    sViewsWithIds.put(R.id.tvRotateCamera, 10);
    sViewsWithIds.put(R.id.ivChat, 11);
    sViewsWithIds.put(R.id.tvChat, 12);
    sViewsWithIds.put(R.id.ivScreenShare, 13);
    sViewsWithIds.put(R.id.tvScreenShare, 14);
    sViewsWithIds.put(R.id.tvNewMessageCount, 15);
    sViewsWithIds.put(R.id.groupTutorView, 16);
  }

  private long mDirtyFlags = -1L;

  private final FrameLayout mRootFrame;

  public SessionControlsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  
  }

  private SessionControlsBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
    // The Group comes first, then the ImageViews, then the TextViews; for example, the chat icon
    // is slot 11 and the end call icon slot 7. Reordering the id table without matching these
    // indexes would hand the wrong view to each field.
    super(bindingComponent, root, 0, (Group) bindings[16]
      , (ImageView) bindings[11]
      , (ImageView) bindings[7]
      , (ImageView) bindings[5]
      , (ImageView) bindings[3]
      , (ImageView) bindings[9]
      , (ImageView) bindings[13]
      , (ImageView) bindings[1]
      , (TextView) bindings[12]
      , (TextView) bindings[8]
      , (TextView) bindings[6]
      , (TextView) bindings[4]
      , (TextView) bindings[15]
      , (TextView) bindings[10]
      , (TextView) bindings[14]
      , (TextView) bindings[2]
    );
    this.mRootFrame = (FrameLayout) bindings[0];
    this.mRootFrame.setTag(null);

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
