package co.valmera.app.ui.tutor.batchdetails

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.batchlist.BatchDetailsBinding
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batch.BatchDetailsModel
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The batch details screen (PARAM_BATCH_CODE): the batch, loaded from the backend, in the toolbar and
 * a page for its students; param_open_tab names the page to show by its fragment's TAG.
 */
class BatchDetailsActivity : AppCompatActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    lateinit var binding: BatchDetailsBinding

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BatchDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (application as ValmeraApplication).getFragmentComponent().inject(this)
        disposables.add(
            dataManager.apiService.getBatchDetails(intent.getStringExtra("PARAM_BATCH_CODE") ?: "")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ showBatch(it) }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() })
        )
    }

    private fun showBatch(batch: BatchDetailsModel) {
        binding.tvToolbarBatchName.text = batch.name
        binding.tvToolbarClass.text = batch.className
        binding.tvToolbarSubject.text = batch.subject
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        pagerAdapter.addFragment(StudentsFragment.newInstance(batch.students ?: arrayListOf()), "Students")
        binding.viewPagerBatchDetails.adapter = pagerAdapter
        binding.tabLayoutBatchDetails.setupWithViewPager(binding.viewPagerBatchDetails)
        val page = PAGE_TAGS.indexOf(intent.getStringExtra("param_open_tab"))
        if (page >= 0) binding.viewPagerBatchDetails.currentItem = page
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        /** The TAG of each page's fragment, in page order. */
        private val PAGE_TAGS = listOf(StudentsFragment.TAG)
    }
}
