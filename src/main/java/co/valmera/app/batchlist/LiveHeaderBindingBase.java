/*
 * Holds the live-session header's views as public final fields: the back button, the
 * network-strength icon and label, the go-live label, the class name, the elapsed time, the
 * participant count, and two plain views for the shadow and background. A subclass finds the views
 * and passes them in; this class only stores them after the ViewDataBinding constructor has run.
 */
package co.valmera.app.batchlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the live-session header; LiveHeaderBinding binds them.
 */
public abstract class LiveHeaderBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackButton;

  @NonNull
  public final ImageView ivNetworkStrength;

  @NonNull
  public final TextView tvGoLive;

  @NonNull
  public final TextView tvLiveClassName;

  @NonNull
  public final TextView tvNetworkStrength;

  @NonNull
  public final TextView tvTimeElapsed;

  @NonNull
  public final TextView tvTotalParticipantCount;

  @NonNull
  public final View vShadow;

  @NonNull
  public final View viewGroupBG;

  /**
   * The nine views arrive in the same order as the fields, and localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected LiveHeaderBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView ivBackButton,
      ImageView ivNetworkStrength,
      TextView tvGoLive,
      TextView tvLiveClassName,
      TextView tvNetworkStrength,
      TextView tvTimeElapsed,
      TextView tvTotalParticipantCount,
      View vShadow,
      View viewGroupBG) {
    super(bindingComponent, root, localFieldCount);
    this.ivBackButton = ivBackButton;
    this.ivNetworkStrength = ivNetworkStrength;
    this.tvGoLive = tvGoLive;
    this.tvLiveClassName = tvLiveClassName;
    this.tvNetworkStrength = tvNetworkStrength;
    this.tvTimeElapsed = tvTimeElapsed;
    this.tvTotalParticipantCount = tvTotalParticipantCount;
    this.vShadow = vShadow;
    this.viewGroupBG = viewGroupBG;
  }
}
