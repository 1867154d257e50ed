package co.valmera.app.di;

import androidx.lifecycle.ViewModel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import dagger.MapKey;

/** The key of a view model in ViewModelModule's map: its class. */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@MapKey
public @interface ViewModelKey {
    /**
     * Runtime retention lets Dagger read this class as the map key. Two bindings with the same
     * class fail when Dagger builds the graph.
     */
    Class<? extends ViewModel> value();
}
