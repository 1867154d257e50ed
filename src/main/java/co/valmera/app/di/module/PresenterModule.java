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
import dagger.Binds;
import dagger.Module;

/** Binds each screen's presenter contract to its implementation. */
@Module
public abstract class PresenterModule {

    @Binds
    abstract ContentPresenter<ContentView> bindContentPresenter(ContentPresenterImpl<ContentView> presenter);

    @Binds
    abstract CourseUpdatesPresenter<CourseUpdatesView> bindCourseUpdatesPresenter(CourseUpdatesPresenterImpl<CourseUpdatesView> presenter);

    @Binds
    abstract LiveStreamContentPresenter<LiveStreamContentView> bindLiveStreamContentPresenter(LiveStreamContentPresenterImpl<LiveStreamContentView> presenter);

    @Binds
    abstract CoursesPresenter<CoursesView> bindCoursesPresenter(CoursesPresenterImpl<CoursesView> presenter);

    @Binds
    abstract RoomPresenter<RoomView> bindRoomPresenter(RoomPresenterImpl<RoomView> presenter);

    @Binds
    abstract DynamicCardsPresenter<DynamicCardsPresenterView> bindDynamicCardsPresenter(DynamicCardsPresenterImpl<DynamicCardsPresenterView> presenter);

    @Binds
    abstract BatchProgressPresenter<BatchProgressView> bindBatchProgressPresenter(BatchProgressPresenterImpl<BatchProgressView> presenter);

    @Binds
    abstract UserProfileInfoPresenter<UserProfileInfoView> bindUserProfileInfoPresenter(UserProfileInfoPresenterImpl<UserProfileInfoView> presenter);
}
