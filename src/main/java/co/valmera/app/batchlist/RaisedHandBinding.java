/*
 * Shows a raised-hand or alert row. setName and setMessage store strings, mark bit 0x1 or 0x2 and
 * request a rebind. executeBindings then writes the name into tvMessageHeader and the message into
 * tvMessage. ivInfo is held but bound to no variable.
 */
package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.nick.jcdwb.R;

/**
 * Binding for item_raised_hand, a raised-hand or alert row in the live chat: the name as header,
 * the message below.
 */
public class RaisedHandBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Maps the ivInfo id to slot 3, so mapBindings finds that view by its id and places it at
    // bindings[3].
    sViewsWithIds.put(R.id.ivInfo, 3);
  }

  @NonNull
  public final LinearLayout llRaiseHandBG;

  @NonNull
  public final TextView tvMessageHeader;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final ImageView ivInfo;

  private String mName;

  private String mMessage;

  private long mDirtyFlags = -1L;

  public RaisedHandBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
    this.llRaiseHandBG = (LinearLayout) bindings[0];
    this.tvMessageHeader = (TextView) bindings[1];
    this.tvMessage = (TextView) bindings[2];
    this.ivInfo = (ImageView) bindings[3];
    // Tags are cleared only on the three views in slots 0 to 2; ivInfo's tag is left as it is.
    this.llRaiseHandBG.setTag(null);
    this.tvMessageHeader.setTag(null);
    this.tvMessage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  public String getMessage() {
    return mMessage;
  }

  public void setMessage(String message) {
    this.mMessage = message;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x7 includes both variable bits, 0x1 and 0x2, so the next pass writes both the header and
      // the message.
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
    if ((dirtyFlags & 0x1L) != 0) {
      // The name variable fills the header view; no view here is called name.
      TextViewBindingAdapter.setText(tvMessageHeader, mName);
    }
    if ((dirtyFlags & 0x2L) != 0) {
      TextViewBindingAdapter.setText(tvMessage, mMessage);
    }
  }
}
