package co.valmera.app.di.module;

import co.valmera.app.ui.common.userprofile.course.CoursesPresenter;
import co.valmera.app.ui.common.userprofile.course.CoursesPresenterImpl;
import co.valmera.app.ui.common.userprofile.course.CoursesView;
import dagger.Binds;
import dagger.Module;

/** Binds each screen's presenter contract to its implementation. */
@Module
public abstract class PresenterModule {

    @Binds
    abstract CoursesPresenter<CoursesView> bindCoursesPresenter(CoursesPresenterImpl<CoursesView> presenter);
}
