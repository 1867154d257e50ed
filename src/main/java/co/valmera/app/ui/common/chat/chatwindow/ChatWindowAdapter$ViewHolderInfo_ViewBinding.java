/*
 * Finds the info row's date TextView by id in the row view and stores it on the ViewHolderInfo
 * holder; unbind clears that field again.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.nick.jcdwb.R;

public class ChatWindowAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private ChatWindowAdapter.ViewHolderInfo target;

  public ChatWindowAdapter$ViewHolderInfo_ViewBinding(ChatWindowAdapter.ViewHolderInfo target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatWindowAdapter.ViewHolderInfo target = this.target;
    // Calling unbind a second time fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
  }
}
