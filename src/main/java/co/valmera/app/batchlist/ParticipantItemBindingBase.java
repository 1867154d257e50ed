/*
 * Holds a participant row's views: the mic allow and deny icons, the picture, the admin label, the
 * name and the subtitle. It also holds the name, subtitle and badge-count variables, which
 * subclasses set through the abstract setters. The views come in through the constructor, after
 * ViewDataBinding's own setup.
 */
package co.valmera.app.batchlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The views and variables of one participant row; ParticipantItemBinding binds them.
 */
public abstract class ParticipantItemBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView ivMicAllow;

  @NonNull
  public final ImageView ivMicDeny;

  @NonNull
  public final ImageView ivParticipantPic;

  @NonNull
  public final TextView tvAdmin;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSubtitle;

  protected String mName;

  protected String mSubtitle;

  /**
   * The badge count is a boxed Integer, so it can hold null as well as zero.
   */
  protected Integer mBadgeCount;

  protected ParticipantItemBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView ivMicAllow,
      ImageView ivMicDeny,
      ImageView ivParticipantPic,
      TextView tvAdmin,
      TextView tvName,
      TextView tvSubtitle) {
    super(bindingComponent, root, localFieldCount);
    this.ivMicAllow = ivMicAllow;
    this.ivMicDeny = ivMicDeny;
    this.ivParticipantPic = ivParticipantPic;
    this.tvAdmin = tvAdmin;
    this.tvName = tvName;
    this.tvSubtitle = tvSubtitle;
  }

  /**
   * These setters are abstract; the subclass decides how each value reaches the views.
   */
  public abstract void setName(String name);

  public abstract void setSubtitle(String subtitle);

  public abstract void setBadgeCount(Integer badgeCount);
}
