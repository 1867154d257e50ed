/*
 * Holds the call-control bar's views as public final fields. For chat, end call, hand raise, mute,
 * camera rotation, screen share and video there is an icon and a label each. There is also a
 * new-message count label and a ConstraintLayout Group named groupTutorView. A subclass passes
 * them all in, and this class stores them after ViewDataBinding's constructor has run.
 */
package co.valmera.app.batchlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the call-control bar; SessionControlsBinding binds them.
 */
public abstract class SessionControlsBindingBase extends ViewDataBinding {
  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing this
   * one field shows or hides several controls together.
   */
  @NonNull
  public final Group groupTutorView;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivEndCall;

  @NonNull
  public final ImageView ivHandRaise;

  @NonNull
  public final ImageView ivMuteStatus;

  @NonNull
  public final ImageView ivRotateCamera;

  @NonNull
  public final ImageView ivScreenShare;

  @NonNull
  public final ImageView ivVideoStatus;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final TextView tvEndCall;

  @NonNull
  public final TextView tvHandRaise;

  @NonNull
  public final TextView tvMuteStatus;

  @NonNull
  public final TextView tvNewMessageCount;

  @NonNull
  public final TextView tvRotateCamera;

  @NonNull
  public final TextView tvScreenShare;

  @NonNull
  public final TextView tvVideoStatus;

  /**
   * Sixteen views arrive in the order of the fields: the Group, then seven icons, then eight
   * labels. localFieldCount goes to ViewDataBinding unchanged.
   */
  protected SessionControlsBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, Group groupTutorView,
      ImageView ivChat,
      ImageView ivEndCall,
      ImageView ivHandRaise,
      ImageView ivMuteStatus,
      ImageView ivRotateCamera,
      ImageView ivScreenShare,
      ImageView ivVideoStatus,
      TextView tvChat,
      TextView tvEndCall,
      TextView tvHandRaise,
      TextView tvMuteStatus,
      TextView tvNewMessageCount,
      TextView tvRotateCamera,
      TextView tvScreenShare,
      TextView tvVideoStatus) {
    super(bindingComponent, root, localFieldCount);
    this.groupTutorView = groupTutorView;
    this.ivChat = ivChat;
    this.ivEndCall = ivEndCall;
    this.ivHandRaise = ivHandRaise;
    this.ivMuteStatus = ivMuteStatus;
    this.ivRotateCamera = ivRotateCamera;
    this.ivScreenShare = ivScreenShare;
    this.ivVideoStatus = ivVideoStatus;
    this.tvChat = tvChat;
    this.tvEndCall = tvEndCall;
    this.tvHandRaise = tvHandRaise;
    this.tvMuteStatus = tvMuteStatus;
    this.tvNewMessageCount = tvNewMessageCount;
    this.tvRotateCamera = tvRotateCamera;
    this.tvScreenShare = tvScreenShare;
    this.tvVideoStatus = tvVideoStatus;
  }
}
