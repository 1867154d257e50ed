/*
 * Binds the help-video item. bind looks up tv_help_text under the given view and throws
 * NullPointerException if it is absent; otherwise it casts the view itself to LinearLayout as the
 * root.
 */
package co.valmera.app.batchlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import co.nick.jcdwb.R;

/**
 * View binding for layout_help_video, the help-video button included in the batch list.
 */
public final class HelpVideoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHelpText;

  private HelpVideoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHelpText) {
    this.rootView = rootView;
    this.tvHelpText = tvHelpText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpVideoBinding bind(@NonNull View rootView) {
    TextView tvHelpText = rootView.findViewById(R.id.tv_help_text);
    if (tvHelpText == null) {
      throw new NullPointerException("Missing required view with ID: tvHelpText");
    }
    // LayoutBatchBinding calls this once for each of its two help-video includes.
    return new HelpVideoBinding((LinearLayout) rootView, tvHelpText);
  }
}
