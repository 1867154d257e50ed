package co.valmera.app.ui.common.videostore.batchdetail.overview

import androidx.fragment.app.Fragment

/** A course's coupons; its coupon field is watched by CouponCodeWatcher. */
class CourseCouponsFragment : Fragment()
