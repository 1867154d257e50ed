/*
 * Maps a data-binding layout resource id to a new binding object over an inflated view, with one
 * case per layout. DataBindingUtil asks it for bindings once ValmeraApplication has set it as the
 * default mapper in onCreate.
 */
package co.valmera.app.batchlist;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.nick.jcdwb.R;

/**
 * Names the binding class of each data-binding layout; the application registers it with
 * DataBindingUtil.
 */
public class BindingMapper implements DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case builds that layout's binding around the given component and root view. The class
    // names don't always follow the layout names: rv_room_layout yields ParticipantItemBinding,
    // and rv_chat_layout yields ChatMessagesBinding.
    switch (layoutId) {
      case R.layout.chat_input:
        return new ChatInputBinding(bindingComponent, view);
      case R.layout.rv_chat_layout:
        return new ChatMessagesBinding(bindingComponent, view);
      case R.layout.item_message_received:
        return new MessageReceivedLayoutBinding(bindingComponent, view);
      case R.layout.item_message_sent:
        return new MessageSentBinding(bindingComponent, view);
      case R.layout.item_raised_hand:
        return new RaisedHandBinding(bindingComponent, view);
      case R.layout.live_header:
        return new LiveHeaderBinding(bindingComponent, view);
      case R.layout.rv_room_layout:
        return new ParticipantItemBinding(bindingComponent, view);
      case R.layout.participants:
        return new ParticipantsBinding(bindingComponent, view);
      case R.layout.session_controls:
        return new SessionControlsBinding(bindingComponent, view);
      case R.layout.session_menu:
        return new SessionMenuBinding(bindingComponent, view);
      case R.layout.session_settings:
        return new SessionSettingsBinding(bindingComponent, view);
      case R.layout.layout_bottomsheet_upload_que_paper:
        return new UploadPaperBinding(bindingComponent, view);
      // A layout id with no case here gets null, so a layout missing from this switch yields no
      // binding.
      default:
        return null;
    }
  }
}
