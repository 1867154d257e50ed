package co.valmera.app.di.module;

import dagger.Module;

/** Binds each screen's presenter contract to its implementation. */
@Module
public abstract class PresenterModule {
}
