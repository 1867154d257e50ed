package co.valmera.app.di.component;

import android.content.Context;

import javax.inject.Singleton;

import co.valmera.app.di.module.ApplicationModule;
import co.valmera.app.di.module.PresenterModule;
import co.valmera.app.di.module.ViewModelModule;
import co.valmera.app.ui.live.ui.room.RoomFragment;
import dagger.BindsInstance;
import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class, PresenterModule.class, ViewModelModule.class})
public interface FragmentComponent {

    void inject(RoomFragment fragment);

    @Component.Factory
    interface Factory {
        FragmentComponent create(@BindsInstance Context context);
    }
}
