/*
 * Holds the bindings of the three message layouts included in one chat row (received, sent and
 * raised hand), so a caller reaches their views and setters through one object.
 */
package co.valmera.app.batchlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The three included message layouts of one live-chat row; ChatMessagesBinding binds them.
 */
public abstract class ChatMessagesBindingBase extends ViewDataBinding {
  @NonNull
  public final MessageReceivedLayoutBinding includeMessageReceived;

  @NonNull
  public final MessageSentBinding includeMessageSent;

  @NonNull
  public final RaisedHandBinding includeRaisedHand;

  /**
   * The subclass builds the three included bindings; they are only stored here, after
   * ViewDataBinding's constructor has received the component, root and localFieldCount.
   */
  protected ChatMessagesBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, MessageReceivedLayoutBinding includeMessageReceived,
      MessageSentBinding includeMessageSent,
      RaisedHandBinding includeRaisedHand) {
    super(bindingComponent, root, localFieldCount);
    this.includeMessageReceived = includeMessageReceived;
    this.includeMessageSent = includeMessageSent;
    this.includeRaisedHand = includeRaisedHand;
  }
}
