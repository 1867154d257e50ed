package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.nick.jcdwb.R
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_course_coupons.*
import javax.inject.Inject

/**
 * A course's coupon page: a code field and its apply button, shown once the course's coupon offer
 * has loaded. CouponCodeWatcher keeps the button on the offer's link text while the field holds
 * the offer's code, and on "APPLY" otherwise.
 */
class CourseCouponsFragment : BaseFragment(), CourseCouponsView {

    @Inject
    lateinit var presenter: CourseCouponsPresenter<CourseCouponsView>

    companion object {
        fun newInstance(courseId: Int): CourseCouponsFragment {
            val fragment = CourseCouponsFragment()
            // setupViews reads the id back under this same key.
            fragment.arguments = Bundle().apply { putInt("PARAM_COURSE_ID", courseId) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_course_coupons, container, false)
        // Injection must come before attachView, since presenter is lateinit until then.
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        setupBaseViews(view as ViewGroup)
        return view
    }

    override fun setupViews(view: View) {
        presenter.fetchCoupons(requireArguments().getInt("PARAM_COURSE_ID"))
    }

    override fun showCoupons(model: CourseCouponsModel) {
        // With no coupon code the coupon row stays hidden and no watcher is added.
        val code = model.data?.label?.code ?: return
        et_coupon_code.addTextChangedListener(CouponCodeWatcher(btn_apply_coupon, code, model, this, false))
        ll_coupon.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // The presenter is detached before the view is torn down.
        presenter.onDetach()
        super.onDestroyView()
    }
}
