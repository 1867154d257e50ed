/*
 * Shows one of the user's own chat messages. setMessage and setTime store a string, mark bit 0x1
 * or 0x2 in mDirtyFlags and request a rebind. executeBindings then pushes only the marked strings
 * into tvMessage and tvTime. The flags are read and written under synchronized on the binding.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.nick.jcdwb.R;

/**
 * Binding for item_message_sent, one of the user's own messages in the live chat: message and time.
 */
public class MessageSentBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
  }

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTime;

  private String mMessage;

  private String mTime;

  private long mDirtyFlags = -1L;

  public MessageSentBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Three slots come back, in order: root layout, message, time. Their tags are then cleared,
    // and the root gets this binding as its tag.
    Object[] bindings = mapBindings(bindingComponent, root, 3, null, sViewsWithIds);
    this.llRoot = (LinearLayout) bindings[0];
    this.tvMessage = (TextView) bindings[1];
    this.tvTime = (TextView) bindings[2];
    this.llRoot.setTag(null);
    this.tvMessage.setTag(null);
    this.tvTime.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public String getMessage() {
    return mMessage;
  }

  public void setMessage(String message) {
    this.mMessage = message;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  public String getTime() {
    return mTime;
  }

  public void setTime(String time) {
    this.mTime = time;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 includes both text bits, 0x1 and 0x2, so both texts are rewritten on the next pass.
      mDirtyFlags = 0x7L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // For example, after only setTime, dirtyFlags is 0x2 and only tvTime is updated.
    if ((dirtyFlags & 0x1L) != 0) {
      TextViewBindingAdapter.setText(tvMessage, mMessage);
    }
    if ((dirtyFlags & 0x2L) != 0) {
      TextViewBindingAdapter.setText(tvTime, mTime);
    }
  }
}
