/*
 * Screen side of the coupon fetch: receives the course's coupon offer once loaded.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.ui.base.MvpView

interface CourseCouponsView : MvpView {
    fun showCoupons(model: CourseCouponsModel)
}
