/*
 * Maps each screen's presenter interface, fixed to that screen's view interface, onto its
 * implementation, so screens inject the interface and Dagger constructs the implementation. @Binds
 * generates no construction code itself: the implementation must be injectable on its own, as
 * DynamicCardsPresenterImpl is through its @Inject constructor. No binding here carries a scope,
 * so each injection builds a fresh presenter unless the implementation class is scoped.
 */
package co.valmera.app.di.module;

import co.valmera.app.ui.common.cards.DynamicCardsPresenter;
import co.valmera.app.ui.common.cards.DynamicCardsPresenterImpl;
import co.valmera.app.ui.common.cards.DynamicCardsPresenterView;
import co.valmera.app.ui.common.livestream.LiveStreamContentPresenter;
import co.valmera.app.ui.common.livestream.LiveStreamContentPresenterImpl;
import co.valmera.app.ui.common.livestream.LiveStreamContentView;
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentPresenter;
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentPresenterImpl;
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentView;
import co.valmera.app.ui.common.videostore.batchdetail.courseupdates.CourseUpdatesPresenter;
import co.valmera.app.ui.common.videostore.batchdetail.courseupdates.CourseUpdatesPresenterImpl;
import co.valmera.app.ui.common.videostore.batchdetail.courseupdates.CourseUpdatesView;
import co.valmera.app.ui.common.userprofile.course.CoursesPresenter;
import co.valmera.app.ui.common.userprofile.course.CoursesPresenterImpl;
import co.valmera.app.ui.common.userprofile.course.CoursesView;
import co.valmera.app.ui.live.ui.room.RoomPresenter;
import co.valmera.app.ui.live.ui.room.RoomPresenterImpl;
import co.valmera.app.ui.live.ui.room.RoomView;
import co.valmera.app.ui.common.userprofile.batch.BatchProgressPresenter;
import co.valmera.app.ui.common.userprofile.batch.BatchProgressPresenterImpl;
import co.valmera.app.ui.common.userprofile.batch.BatchProgressView;
import co.valmera.app.ui.common.userprofile.info.UserProfileInfoPresenter;
import co.valmera.app.ui.common.userprofile.info.UserProfileInfoPresenterImpl;
import co.valmera.app.ui.common.userprofile.info.UserProfileInfoView;
import co.valmera.app.ui.common.store.DynamicStorePresenter;
import co.valmera.app.ui.common.store.DynamicStorePresenterImpl;
import co.valmera.app.ui.common.store.DynamicStoreView;
import co.valmera.app.ui.common.videostore.VideoStorePresenter;
import co.valmera.app.ui.common.videostore.VideoStorePresenterImpl;
import co.valmera.app.ui.common.videostore.VideoStoreView;
import co.valmera.app.ui.common.videostore.adapter.CourseTabPresenter;
import co.valmera.app.ui.common.videostore.adapter.CourseTabPresenterImpl;
import co.valmera.app.ui.common.videostore.adapter.CourseTabView;
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsPresenter;
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsPresenterImpl;
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsView;
import co.valmera.app.ui.common.userprofile.assignment.AssignmentsPresenter;
import co.valmera.app.ui.common.userprofile.assignment.AssignmentsPresenterImpl;
import co.valmera.app.ui.common.userprofile.assignment.AssignmentsView;
import co.valmera.app.ui.common.userprofile.filter.batch.StudentTestsPresenter;
import co.valmera.app.ui.common.userprofile.filter.batch.StudentTestsPresenterImpl;
import co.valmera.app.ui.common.userprofile.filter.batch.StudentTestsView;
import co.valmera.app.ui.common.videostore.batchdetail.overview.CourseCouponsPresenter;
import co.valmera.app.ui.common.videostore.batchdetail.overview.CourseCouponsPresenterImpl;
import co.valmera.app.ui.common.videostore.batchdetail.overview.CourseCouponsView;
import dagger.Binds;
import dagger.Module;

/** Binds each screen's presenter contract to its implementation. */
@Module
public abstract class PresenterModule {

    /**
     * The key is the full generic type: a field typed with another view argument, or with the raw
     * interface, finds no binding and fails the Dagger build.
     */
    @Binds
    abstract ContentPresenter<ContentView> bindContentPresenter(ContentPresenterImpl<ContentView> presenter);

    @Binds
    abstract CourseUpdatesPresenter<CourseUpdatesView> bindCourseUpdatesPresenter(CourseUpdatesPresenterImpl<CourseUpdatesView> presenter);

    /**
     * Bindings are resolved by type, not order; a new screen needs one method here plus an inject
     * method in FragmentComponent, and a second binding for the same interface key is a
     * duplicate-binding error.
     */
    @Binds
    abstract LiveStreamContentPresenter<LiveStreamContentView> bindLiveStreamContentPresenter(LiveStreamContentPresenterImpl<LiveStreamContentView> presenter);

    @Binds
    abstract CoursesPresenter<CoursesView> bindCoursesPresenter(CoursesPresenterImpl<CoursesView> presenter);

    @Binds
    abstract RoomPresenter<RoomView> bindRoomPresenter(RoomPresenterImpl<RoomView> presenter);

    @Binds
    abstract VideoStorePresenter<VideoStoreView> bindVideoStorePresenter(VideoStorePresenterImpl<VideoStoreView> presenter);

    @Binds
    abstract CourseTabPresenter<CourseTabView> bindCourseTabPresenter(CourseTabPresenterImpl<CourseTabView> presenter);

    @Binds
    abstract CourseCouponsPresenter<CourseCouponsView> bindCourseCouponsPresenter(CourseCouponsPresenterImpl<CourseCouponsView> presenter);

    @Binds
    abstract DynamicStorePresenter<DynamicStoreView> bindDynamicStorePresenter(DynamicStorePresenterImpl<DynamicStoreView> presenter);

    /**
     * DynamicCardsFragment declares its field as DynamicCardsPresenter<DynamicCardsPresenterView>,
     * matching this key, and DynamicCardsPresenterImpl<V> implements DynamicCardsPresenter<V>,
     * which makes the parameter assignable to the return type; changing the type argument on one
     * side alone breaks the graph.
     */
    @Binds
    abstract DynamicCardsPresenter<DynamicCardsPresenterView> bindDynamicCardsPresenter(DynamicCardsPresenterImpl<DynamicCardsPresenterView> presenter);

    @Binds
    abstract BatchProgressPresenter<BatchProgressView> bindBatchProgressPresenter(BatchProgressPresenterImpl<BatchProgressView> presenter);

    @Binds
    abstract UserProfileInfoPresenter<UserProfileInfoView> bindUserProfileInfoPresenter(UserProfileInfoPresenterImpl<UserProfileInfoView> presenter);

    @Binds
    abstract PaymentsPresenter<PaymentsView> bindPaymentsPresenter(PaymentsPresenterImpl<PaymentsView> presenter);

    @Binds
    abstract AssignmentsPresenter<AssignmentsView> bindAssignmentsPresenter(AssignmentsPresenterImpl<AssignmentsView> presenter);

    @Binds
    abstract StudentTestsPresenter<StudentTestsView> bindStudentTestsPresenter(StudentTestsPresenterImpl<StudentTestsView> presenter);
}
