package co.valmera.app.di.module;

import co.valmera.app.ui.live.ui.room.RoomPresenter;
import co.valmera.app.ui.live.ui.room.RoomPresenterImpl;
import co.valmera.app.ui.live.ui.room.RoomView;
import dagger.Binds;
import dagger.Module;

/** Binds each screen's presenter contract to its implementation. */
@Module
public abstract class PresenterModule {

    @Binds
    abstract RoomPresenter<RoomView> bindRoomPresenter(RoomPresenterImpl<RoomView> presenter);
}
