package co.valmera.app.batchlist;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * View binding for the footer layout included at the foot of a batch card.
 */
public final class FooterBinding {
  @NonNull
  private final View rootView;

  private FooterBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This wraps the view as the root without looking up any child, so it never throws.
   */
  @NonNull
  public static FooterBinding bind(@NonNull View rootView) {
    return new FooterBinding(rootView);
  }
}
