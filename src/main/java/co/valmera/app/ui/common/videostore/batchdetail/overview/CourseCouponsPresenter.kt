/*
 * Fetches a course's coupons for a CourseCouponsView.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import co.valmera.app.ui.base.MvpPresenter

interface CourseCouponsPresenter<V : CourseCouponsView> : MvpPresenter<V> {
    fun fetchCoupons(courseId: Int)
}
