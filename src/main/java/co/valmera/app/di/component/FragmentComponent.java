/*
 * Dagger component that builds the graph from the application, presenter and view model modules,
 * taking a Context when it is created. Screens call the inject method for their own type to have
 * their @Inject fields filled. The @Singleton ApiService is made once per component instance and
 * shared by everything this component injects, while unscoped bindings give new objects on each
 * injection.
 */
package co.valmera.app.di.component;

import android.content.Context;

import javax.inject.Singleton;

import co.valmera.app.data.network.ApiService;
import co.valmera.app.di.module.ApplicationModule;
import co.valmera.app.di.module.PresenterModule;
import co.valmera.app.di.module.ViewModelModule;
import co.valmera.app.ui.common.cards.DynamicCardsFragment;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.livestream.LiveStreamContentFragment;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.app.ui.common.videostore.batchdetail.content.BatchContentFragment;
import co.valmera.app.ui.common.videostore.batchdetail.courseupdates.CourseUpdatesFragment;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.userprofile.course.StudentCoursesFragment;
import co.valmera.app.ui.tutor.home.batcheslist.BatchesListingFragment;
import co.valmera.app.ui.live.ui.room.RoomFragment;
import co.valmera.app.ui.common.edituserprofile.EditUserProfile;
import co.valmera.app.ui.common.userprofile.batch.BatchProgressFragment;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity;
import co.valmera.app.ui.common.userprofile.info.UserProfileInfoFragment;
import co.valmera.app.ui.common.videostore.VideoStoreFragment;
import co.valmera.app.ui.common.videostore.adapter.CourseTabFragment;
import co.valmera.app.ui.common.videostore.batchdetail.overview.CourseCouponsFragment;
import co.valmera.app.ui.common.store.DynamicStoreFragment;
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsFragment;
import co.valmera.app.ui.common.userprofile.assignment.AssignmentsFragment;
import co.valmera.app.ui.common.userprofile.filter.batch.StudentTestsFragment;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import dagger.BindsInstance;
import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class, PresenterModule.class, ViewModelModule.class})
public interface FragmentComponent {

    // Dagger injects by the declared parameter type, so a subclass passed to one of these methods
    // gets only the fields of that type and its supertypes filled.
    void inject(ChatWindowActivity activity);
    void inject(BatchContentFragment fragment);

    void inject(CourseUpdatesFragment fragment);

    void inject(LiveStreamContentFragment fragment);

    void inject(OnlineBatchDetailActivity activity);
    void inject(StudentCoursesFragment fragment);

    void inject(UserProfileActivity activity);
    void inject(BatchesListingFragment fragment);
    void inject(BatchDetailsActivity activity);
    void inject(RoomFragment fragment);
    void inject(VideoStoreFragment fragment);
    void inject(CourseTabFragment fragment);
    void inject(CourseCouponsFragment fragment);
    void inject(DynamicStoreFragment fragment);

    // DynamicCardsFragment gets its presenter here, a new DynamicCardsPresenterImpl on each call
    // because neither it nor its binding is scoped, and BaseFragment's viewModelFactory with it.
    void inject(DynamicCardsFragment fragment);

    void inject(BatchProgressFragment fragment);

    void inject(UserProfileInfoFragment fragment);

    void inject(EditUserProfile activity);

    void inject(AddEditParentActivity activity);

    void inject(PaymentsFragment fragment);

    void inject(AssignmentsFragment fragment);

    void inject(StudentTestsFragment fragment);

    /** The API, for hosts that are not injected (HomeActivity). */
    ApiService apiService();

    @Component.Factory
    interface Factory {
        /**
         * The Context bound here is the one provideApiService reads the token preferences from;
         * none of the shown modules provide a Context.
         */
        FragmentComponent create(@BindsInstance Context context);
    }
}
