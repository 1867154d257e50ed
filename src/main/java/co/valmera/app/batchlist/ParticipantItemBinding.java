/*
 * Binds one participant row: the name and subtitle strings are pushed into two TextViews, while
 * the picture, admin label and mic icons are only looked up. Each of those two setters stores its
 * value, sets its own dirty bit and requests a rebind. executeBindings then takes and clears the
 * bits and updates only the TextViews whose bits are set.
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

public class ParticipantItemBinding extends ParticipantItemBindingBase {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.iv_participant_pic, 3);
    sViewsWithIds.put(R.id.tvAdmin, 4);
    sViewsWithIds.put(R.id.ivMicAllow, 5);
    sViewsWithIds.put(R.id.ivMicDeny, 6);
  }

  private long mDirtyFlags = -1L;

  private final ConstraintLayout mRootLayout;

  public ParticipantItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  
  }

  private ParticipantItemBinding(DataBindingComponent bindingComponent, View root, Object [] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[5]
        , (ImageView) bindings[6]
        , (ImageView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        );
      this.mRootLayout = (ConstraintLayout) bindings[0];
      this.mRootLayout.setTag(null);
      this.tvName.setTag(null);
      this.tvSubtitle.setTag(null);

      setRootTag(root);
      invalidateAll();
    }

    @Override
    public void invalidateAll() {
      synchronized (this) {
          // Bit 8 covers everything: both masks used in executeBindings include it, so
          // invalidateAll rewrites the name and the subtitle alike.
          mDirtyFlags = 8L;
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
    public void setName(String Name) {
      this.mName = Name;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(9);
      super.requestRebind();
    }
    @Override
    public void setSubtitle(String Subtitle) {
      this.mSubtitle = Subtitle;
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      notifyPropertyChanged(11);
      super.requestRebind();
    }
    @Override
    public void setBadgeCount(Integer BadgeCount) {
      // Only stores the value; no dirty bit is set, and executeBindings does not read it.
      this.mBadgeCount = BadgeCount;
    }

    @Override
    protected void executeBindings() {
      // The flags are copied and reset under the lock, so a setter that runs during this pass sets
      // fresh bits and triggers its own later rebind.
      long dirtyFlags = 0;
      synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0L;
      }
      java.lang.String name = mName;
      java.lang.String subtitle = mSubtitle;
      long subtitleDirtyFlags = 0L;
      String subtitleText = null;
      // Mask 0x9 is the name bit 0x1 plus the full-invalidate bit 0x8, and 0xa is the subtitle bit
      // 0x2 plus 0x8. Example: after only setName, dirtyFlags is 1, so 1 & 0x9 = 1 updates tvName
      // while 1 & 0xa = 0 leaves tvSubtitle alone; after invalidateAll, 8 hits both masks.
      long nameDirtyFlags = 0x9L;

        subtitleDirtyFlags = (dirtyFlags) & 0xaL;
        subtitleText = subtitle;

      if ((nameDirtyFlags & dirtyFlags) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, name);
      }
      if (subtitleDirtyFlags != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, subtitleText);
      }
    }
  }
