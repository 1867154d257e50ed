/*
 * Shows one batch passed in the fragment arguments under "PARAM_BATCH" as a thumbnail with its
 * name. Tapping the fragment's root view opens OnlineBatchDetailActivity with that batch's code
 * and name. setupViews uses the synthetic view references, so it needs the layout inflated in
 * onCreateView to exist.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.utils.ViewUtils
import co.nick.jcdwb.R
import kotlinx.android.synthetic.main.fragment_online_batch.*

class OnlineBatchFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_online_batch, container, false)
    }

    override fun setupViews(view: View) {
        // The batch may be null if the argument is missing. In that case a null image URL and name
        // are bound, and null code and name are put into the intent.
        val batch = arguments?.getParcelable<BatchBaseModel>("PARAM_BATCH")
        ViewUtils.loadImage(iv_thumbnail, batch?.imageUrl, R.drawable.course_placeholder)
        tv_batch_name.text = batch?.name

        view.setOnClickListener {
            // The folder and course ids are always sent as -1 and the amount as 0, whichever batch
            // is shown.
            startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_FOLDER_ID", -1)
                    .putExtra("PARAM_BATCH_CODE", batch?.batchCode)
                    .putExtra("PARAM_BATCH_NAME", batch?.name)
                    .putExtra("PARAM_AMOUNT", 0)
                    .putExtra("PARAM_COURSE_ID", -1))
        }
    }
}
