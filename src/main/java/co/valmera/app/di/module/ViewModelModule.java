/*
 * Registers view models into a map keyed by their class and binds ViewModelFactory, which reads
 * that map, as the ViewModelProvider.Factory that BaseFragment injects.
 */
package co.valmera.app.di.module;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import co.valmera.app.di.ViewModelFactory;
import co.valmera.app.di.ViewModelKey;
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;
import dagger.multibindings.Multibinds;

@Module
public abstract class ViewModelModule {

    /**
     * Declares the map so it resolves, as an empty map, even when no entries are contributed.
     */
    @Multibinds
    abstract Map<Class<? extends ViewModel>, ViewModel> viewModels();

    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory factory);

    @Binds
    @IntoMap
    @ViewModelKey(BatchesListViewModel.class)
    abstract ViewModel bindBatchesListViewModel(BatchesListViewModel viewModel);
}
