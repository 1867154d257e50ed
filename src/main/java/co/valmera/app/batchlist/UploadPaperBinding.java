package co.valmera.app.batchlist;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.nick.jcdwb.R;

/**
 * Binding for layout_bottomsheet_upload_que_paper, the sheet that offers three ways to upload a
 * question paper; it binds view references only.
 */
public class UploadPaperBinding extends ViewDataBinding {
  /**
   * Maps each child view id to its slot in the array mapBindings returns; slot 0 is the root, so
   * the ids take 1 to 4.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.close_view, 1);
    sViewsWithIds.put(R.id.first_option_view, 2);
    sViewsWithIds.put(R.id.second_option_view, 3);
    sViewsWithIds.put(R.id.third_option_view, 4);
  }

  @NonNull
  public final TextView closeView;

  @NonNull
  public final TextView firstOptionView;

  @NonNull
  public final TextView secondOptionView;

  @NonNull
  public final TextView thirdOptionView;

  /**
   * All bits set, so the binding counts as pending from the moment it exists.
   */
  private long mDirtyFlags = -1L;

  public UploadPaperBinding(DataBindingComponent bindingComponent, View root) {
    // 0 local fields: the layout has no observable variables to watch.
    super(bindingComponent, root, 0);
    // Slot 0 is the root, then the close control and the three options.
    Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
    ((LinearLayout) bindings[0]).setTag(null);
    this.closeView = (TextView) bindings[1];
    this.firstOptionView = (TextView) bindings[2];
    this.secondOptionView = (TextView) bindings[3];
    this.thirdOptionView = (TextView) bindings[4];
    // Tags the root with this binding so the binding can be found again from the view.
    setRootTag(root);
    // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
    // construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The single dirty bit, since no variable has a bit of its own.
      mDirtyFlags = 0x1L;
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
    // No variables: there is nothing to write into the views.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }
}
