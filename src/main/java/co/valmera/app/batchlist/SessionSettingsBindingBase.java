/*
 * Keeps the settings panel's views as final fields. A subclass looks the views up and passes them
 * in, and the constructor assigns each one once. Setting the listener variable is left to that
 * subclass.
 */
package co.valmera.app.batchlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.valmera.app.ui.openvidu.ui.session.menu.SessionSettingsListener;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * The views and variables of the session settings panel; SessionSettingsBinding binds them.
 */
public abstract class SessionSettingsBindingBase extends ViewDataBinding {
  @NonNull
  public final Group groupRaiseHand;

  @NonNull
  public final SwitchMaterial switchHandRaise;

  @NonNull
  public final SwitchMaterial switchRepliesChat;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final View view;

  /**
   * The layout's listener variable. It is protected, and nothing here assigns it, so only a
   * subclass gives it a value.
   */
  protected SessionSettingsListener mListener;

  /**
   * Four of the view arguments are TextViews and two are switches. Passing them in a different
   * order still compiles, but binds the wrong view to each field.
   */
  protected SessionSettingsBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, Group groupRaiseHand,
      SwitchMaterial switchHandRaise,
      SwitchMaterial switchRepliesChat,
      TextView textView2,
      TextView textView3,
      TextView tv3,
      TextView tv4,
      View view) {
    // ViewDataBinding receives localFieldCount unchanged; it must run before the views are stored,
    // because a Java constructor has to call super first.
    super(bindingComponent, root, localFieldCount);
    this.groupRaiseHand = groupRaiseHand;
    this.switchHandRaise = switchHandRaise;
    this.switchRepliesChat = switchRepliesChat;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.view = view;
  }

  /**
   * A subclass implements this, which is where mListener can get its value.
   */
  public abstract void setListener(SessionSettingsListener listener);
}
