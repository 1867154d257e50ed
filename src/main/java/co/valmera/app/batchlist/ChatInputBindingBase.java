/*
 * Holds the chat input row's views as public final fields: the text field, the emoji and send
 * buttons, and the root layout. A subclass passes them in, and they are stored after the
 * ViewDataBinding constructor has run.
 */
package co.valmera.app.batchlist;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the chat input row; ChatInputBinding binds them.
 */
public abstract class ChatInputBindingBase extends ViewDataBinding {
  @NonNull
  public final EditText etInputMessage;

  @NonNull
  public final ImageButton ibEmoji;

  @NonNull
  public final ImageButton ibSend;

  @NonNull
  public final LinearLayout llRoot;

  /**
   * localFieldCount goes to ViewDataBinding unchanged; the subclass supplies the value.
   */
  protected ChatInputBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, EditText etInputMessage,
      ImageButton ibEmoji,
      ImageButton ibSend,
      LinearLayout llRoot) {
    super(bindingComponent, root, localFieldCount);
    this.etInputMessage = etInputMessage;
    this.ibEmoji = ibEmoji;
    this.ibSend = ibSend;
    this.llRoot = llRoot;
  }
}
