/*
 * Binds the chat input row to its base class through the data binding library: an emoji button, a
 * message field and a send button inside a LinearLayout. The constructor maps the views into a
 * four-slot array, passes them to the base class and schedules a first binding. No expression is
 * bound, so executeBindings only clears the dirty flags.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.nick.jcdwb.R;

public class ChatInputBinding extends ChatInputBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array; slot 0 holds the root LinearLayout, so
   * numbering starts at 1.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ibEmoji, 1);
    sViewsWithIds.put(R.id.etInputMessage, 2);
    sViewsWithIds.put(R.id.ibSend, 3);
  }

  private long mDirtyFlags = -1L;

  public ChatInputBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  
  }

  private ChatInputBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
    super(bindingComponent, root, 0, (EditText) bindings[2]
, (ImageButton) bindings[1]
, (ImageButton) bindings[3]
, (LinearLayout) bindings[0]
    );
    this.llRoot.setTag(null);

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
