/*
 * Binds a LinearLayout that includes three child layouts, for sent messages, received messages and
 * a raised hand, and keeps their bindings in step with its own. The constructor maps the root and
 * the three included bindings into a four-slot array. Invalidation, pending-binding checks, the
 * lifecycle owner and binding execution are each forwarded to all three children. The parent
 * therefore reports pending work whenever any child has some.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import co.nick.jcdwb.R;

public class ChatMessagesBinding extends ChatMessagesBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // Declares includes on the root, slot 0. Each layout name is paired by position with the slot
    // its binding lands in and with its layout resource, so item_message_sent goes to slot 1,
    // item_message_received to slot 2 and item_raised_hand to slot 3.
    sIncludes.setIncludes(0, 
      new String[] {"item_message_sent", "item_message_received", "item_raised_hand"},
      new int[] {1, 2, 3},
      new int[] {R.layout.item_message_sent,
      R.layout.item_message_received,
      R.layout.item_raised_hand});
  }

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }

  private long mDirtyFlags = -1L;

  private final LinearLayout mRootLayout;

  public ChatMessagesBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  
  }

  private ChatMessagesBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
    super(bindingComponent, root, 3
      , (MessageReceivedLayoutBinding) bindings[2]
      , (MessageSentBinding) bindings[1]
      , (RaisedHandBinding) bindings[3]
    );
    this.mRootLayout = (LinearLayout) bindings[0];
    this.mRootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Marks this binding dirty, then invalidates each child so that a full rebind also
        // refreshes the included layouts.
        mDirtyFlags = 32L;
    }
    includeMessageReceived.invalidateAll();
    includeMessageSent.invalidateAll();
    includeRaisedHand.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (includeMessageReceived.hasPendingBindings()) {
        return true;
    }
    if (includeMessageSent.hasPendingBindings()) {
        return true;
    }
    if (includeRaisedHand.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    includeMessageReceived.setLifecycleOwner(lifecycleOwner);
    includeMessageSent.setLifecycleOwner(lifecycleOwner);
    includeRaisedHand.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    // Own flags are cleared first; executeBindingsOn then runs each child's pending bindings
    // within this same pass.
    synchronized(this) {
      mDirtyFlags = 0L;
    }
    ViewDataBinding.executeBindingsOn(includeMessageReceived);
    ViewDataBinding.executeBindingsOn(includeMessageSent);
    ViewDataBinding.executeBindingsOn(includeRaisedHand);
  }
}
