/*
 * Connects a multimedia chat row's views and click handlers to its ViewHolderMultimedia in the
 * style of ButterKnife's view binders. The constructor finds each required view in the inflated
 * row by id and assigns it to the holder's public field. For views with handlers, it also keeps
 * the raw View in a private field and attaches a listener that calls back into the holder. unbind
 * may run at most once after construction: it nulls the holder's fields, then uses the kept View
 * references to detach every listener.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.nick.jcdwb.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ChatWindowAdapter$ViewHolderMultimedia_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets this to null, which marks the binding as cleared.
   */
  private ChatWindowAdapter.ViewHolderMultimedia target;

  /**
   * Each view* field keeps a View that received a listener, so unbind can remove that listener
   * after the holder's own fields have been nulled.
   */
  private View viewMessageWidthChangeLayoutLeftInner;

  private View viewImageViewDownloadLeft;

  private View viewMessageLeft;

  private View viewFabDoodleLeft;

  private View viewMessageWidthChangeLayoutRightInner;

  private View viewImageViewDownloadRight;

  private View viewMessageLayoutResendClickRight;

  private View viewFabDoodleRight;

  private View viewMessageRight;

  /**
   * Every lookup here is required: if the row layout lacks one of these ids, ButterKnife throws
   * and names the field in its message. A layout missing an id therefore fails during binding
   * instead of later with a null field.
   */
  public ChatWindowAdapter$ViewHolderMultimedia_ViewBinding(
      final ChatWindowAdapter.ViewHolderMultimedia target, View source) {
    this.target = target;

    View view;
    target.message_layout_left = Utils.findRequiredViewAsType(source, R.id.message_layout_left, "field 'message_layout_left'", LinearLayout.class);
    target.message_width_change_layout_left_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_left_outer, "field 'message_width_change_layout_left_outer'", LinearLayout.class);
    // Views with a handler are found untyped first, then cast, so the same View object fills the
    // holder field and carries the listener. The description string names both the field and the
    // handler, for error messages.
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner' and method 'onImageDownloadLeftClicked'");
    target.message_width_change_layout_left_inner = Utils.castView(view, R.id.message_width_change_layout_left_inner, "field 'message_width_change_layout_left_inner'", RelativeLayout.class);
    viewMessageWidthChangeLayoutLeftInner = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not reach
    // onImageDownloadLeftClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.imageView_message_left = Utils.findRequiredViewAsType(source, R.id.imageView_message_left, "field 'imageView_message_left'", ImageView.class);
    target.progress_bar_left = Utils.findRequiredViewAsType(source, R.id.progress_bar_left, "field 'progress_bar_left'", ProgressBar.class);
    // The download icon routes to the same handler as the inner attachment layout, so tapping
    // either one goes through the same state checks.
    view = Utils.findRequiredView(source, R.id.imageView_download_left, "field 'imageView_download_left' and method 'onImageDownloadLeftClicked'");
    target.imageView_download_left = Utils.castView(view, R.id.imageView_download_left, "field 'imageView_download_left'", ImageView.class);
    viewImageViewDownloadLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageDownloadLeftClicked();
      }
    });
    target.sender_left = Utils.findRequiredViewAsType(source, R.id.sender_left, "field 'sender_left'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_left, "field 'message_left' and method 'onLeftMessageClicked'");
    target.message_left = Utils.castView(view, R.id.message_left, "field 'message_left'", TextView.class);
    viewMessageLeft = view;
    // Long-click uses a plain listener and returns the holder's result, which is true, so the long
    // press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLeftMessageClicked();
      }
    });
    target.time_left = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'time_left'", TextView.class);
    // The left floating button shares onDoodleOptionClicked with the right one; the handler works
    // out which message to use from the adapter position.
    view = Utils.findRequiredView(source, R.id.fabDoodleLeft, "field 'fab_doodle_left' and method 'onDoodleOptionClicked'");
    target.fab_doodle_left = Utils.castView(view, R.id.fabDoodleLeft, "field 'fab_doodle_left'", FloatingActionButton.class);
    viewFabDoodleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoodleOptionClicked();
      }
    });
    // The right-hand views follow and are bound with the same pattern as the left-hand ones.
    target.message_layout_right = Utils.findRequiredViewAsType(source, R.id.message_layout_right, "field 'message_layout_right'", LinearLayout.class);
    target.message_width_change_layout_right_outer = Utils.findRequiredViewAsType(source, R.id.message_width_change_layout_right_outer, "field 'message_width_change_layout_right_outer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner' and method 'onImageDownloadRightClicked'");
    target.message_width_change_layout_right_inner = Utils.castView(view, R.id.message_width_change_layout_right_inner, "field 'message_width_change_layout_right_inner'", RelativeLayout.class);
    viewMessageWidthChangeLayoutRightInner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageDownloadRightClicked();
      }
    });
    target.imageView_message_right = Utils.findRequiredViewAsType(source, R.id.imageView_message_right, "field 'imageView_message_right'", ImageView.class);
    target.progress_bar_right = Utils.findRequiredViewAsType(source, R.id.progress_bar_right, "field 'progress_bar_right'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.imageView_download_right, "field 'imageView_download_right' and method 'onImageDownloadRightClicked'");
    target.imageView_download_right = Utils.castView(view, R.id.imageView_download_right, "field 'imageView_download_right'", ImageView.class);
    viewImageViewDownloadRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageDownloadRightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.message_right, "field 'message_right' and method 'onRightMessageClicked'");
    target.message_right = Utils.castView(view, R.id.message_right, "field 'message_right'", TextView.class);
    viewMessageRight = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onRightMessageClicked();
      }
    });
    target.time_right = Utils.findRequiredViewAsType(source, R.id.time_right, "field 'time_right'", TextView.class);
    // textViewTapToResend is only stored; the resend click is attached to
    // message_layout_resend_click_right below.
    target.textViewTapToResend = Utils.findRequiredViewAsType(source, R.id.textViewTapToResend, "field 'textViewTapToResend'", TextView.class);
    // Taps on the resend area go to onResendClicked, which forwards the adapter position to the
    // list's click listener.
    view = Utils.findRequiredView(source, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right' and method 'onResendClicked'");
    target.message_layout_resend_click_right = Utils.castView(view, R.id.message_layout_resend_click_right, "field 'message_layout_resend_click_right'", LinearLayout.class);
    viewMessageLayoutResendClickRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabDoodleRight, "field 'fab_doodle_right' and method 'onDoodleOptionClicked'");
    target.fab_doodle_right = Utils.castView(view, R.id.fabDoodleRight, "field 'fab_doodle_right'", FloatingActionButton.class);
    viewFabDoodleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoodleOptionClicked();
      }
    });
    // The date header is shared by both sides and has no handler.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  /**
   * Clears the binding; call it only once per constructed binder.
   */
  @Override
  public void unbind() {
    ChatWindowAdapter.ViewHolderMultimedia target = this.target;
    // Reading target into a local before nulling the field lets the rest of this call finish,
    // while any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message_layout_left = null;
    target.message_width_change_layout_left_outer = null;
    target.message_width_change_layout_left_inner = null;
    target.imageView_message_left = null;
    target.progress_bar_left = null;
    target.imageView_download_left = null;
    target.sender_left = null;
    target.message_left = null;
    target.time_left = null;
    target.fab_doodle_left = null;
    target.message_layout_right = null;
    target.message_width_change_layout_right_outer = null;
    target.message_width_change_layout_right_inner = null;
    target.imageView_message_right = null;
    target.progress_bar_right = null;
    target.imageView_download_right = null;
    target.message_right = null;
    target.time_right = null;
    target.textViewTapToResend = null;
    target.message_layout_resend_click_right = null;
    target.fab_doodle_right = null;
    target.date = null;

    // Listeners are detached through the saved Views, not the holder fields, because those fields
    // were just set to null. Long-click views get a null long-click listener to match how they
    // were wired.
    viewMessageWidthChangeLayoutLeftInner.setOnClickListener(null);
    viewMessageWidthChangeLayoutLeftInner = null;
    viewImageViewDownloadLeft.setOnClickListener(null);
    viewImageViewDownloadLeft = null;
    viewMessageLeft.setOnLongClickListener(null);
    viewMessageLeft = null;
    viewFabDoodleLeft.setOnClickListener(null);
    viewFabDoodleLeft = null;
    viewMessageWidthChangeLayoutRightInner.setOnClickListener(null);
    viewMessageWidthChangeLayoutRightInner = null;
    viewImageViewDownloadRight.setOnClickListener(null);
    viewImageViewDownloadRight = null;
    viewMessageRight.setOnLongClickListener(null);
    viewMessageRight = null;
    viewMessageLayoutResendClickRight.setOnClickListener(null);
    viewMessageLayoutResendClickRight = null;
    viewFabDoodleRight.setOnClickListener(null);
    viewFabDoodleRight = null;
  }
}
