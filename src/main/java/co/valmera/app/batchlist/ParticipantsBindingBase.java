/*
 * Holds the participants panel's RecyclerView and a ParticipantsListener variable, which a
 * subclass sets through setListener and keeps in mListener.
 */
package co.valmera.app.batchlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ui.openvidu.ui.session.menu.ParticipantsListener;

/**
 * The views and variables of the participants panel; ParticipantsBinding binds them.
 */
public abstract class ParticipantsBindingBase extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvParticipants;

  /**
   * Protected so that the subclass implementing setListener can store and read it.
   */
  protected ParticipantsListener mListener;

  protected ParticipantsBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, RecyclerView rvParticipants) {
    super(bindingComponent, root, localFieldCount);
    this.rvParticipants = rvParticipants;
  }

  public abstract void setListener(ParticipantsListener listener);
}
