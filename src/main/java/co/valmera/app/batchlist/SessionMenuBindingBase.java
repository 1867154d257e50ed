/*
 * Holds the session menu's fragment container, close button and TabLayout. It also holds a
 * SessionMenuListener variable, which a subclass sets through setListener and stores in mListener.
 */
package co.valmera.app.batchlist;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import co.valmera.app.ui.openvidu.ui.session.menu.SessionMenuListener;

import com.google.android.material.tabs.TabLayout;

/**
 * The views and variables of the session menu; SessionMenuBinding binds them.
 */
public abstract class SessionMenuBindingBase extends ViewDataBinding {
  /**
   * This is a FragmentContainerView, so the menu's content is a fragment placed into this view,
   * not views bound here.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerSessionMenu;

  @NonNull
  public final ImageButton ibCloseWindow;

  @NonNull
  public final TabLayout tabLayout;

  protected SessionMenuListener mListener;

  protected SessionMenuBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, FragmentContainerView fragmentContainerSessionMenu,
      ImageButton ibCloseWindow,
      TabLayout tabLayout) {
    super(bindingComponent, root, localFieldCount);
    this.fragmentContainerSessionMenu = fragmentContainerSessionMenu;
    this.ibCloseWindow = ibCloseWindow;
    this.tabLayout = tabLayout;
  }

  /**
   * Abstract: the subclass decides how the listener reaches the views.
   */
  public abstract void setListener(SessionMenuListener listener);
}
