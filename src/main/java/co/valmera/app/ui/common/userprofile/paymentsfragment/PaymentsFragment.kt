/*
 * Shows a profile's payments as one list driven by PaymentsAdapter, loaded through the presenter
 * once the tab may do API work. The presenter's result arrives in showPayments, which hands the
 * summary and the due, upcoming and paid lists to the adapter, replacing missing lists with empty
 * ones. A section's View more opens a plain dialog listing every instalment in that section, built
 * here from the instalment names and discounted amounts.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import co.nick.jcdwb.R
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.payments.PaymentsTabResponse
import co.valmera.app.ui.common.userprofile.base.UserProfileBaseFragment
import kotlinx.android.synthetic.main.fragment_user_profile_list.*
import javax.inject.Inject

/** A profile's payments tab: the fee overview and the due, upcoming and paid instalments. */
class PaymentsFragment : UserProfileBaseFragment(), PaymentsView {

    @Inject
    lateinit var presenter: PaymentsPresenter<PaymentsView>

    private val adapter = PaymentsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        return inflater.inflate(R.layout.fragment_user_profile_list, container, false)
    }

    override fun setupViews(view: View) {
        // "View more" lists all of a section's instalments under its title. No screen is named for
        // a single instalment, so the page sets no instalment listener.
        adapter.setViewMoreListener(object : PaymentsAdapter.ViewMoreListener {
            override fun onViewMoreClick(position: Int, title: String, instalments: ArrayList<FeeTransaction>) {
                // Each row reads the name, two spaces, the rupee_symbol string, a space and the
                // discounted amount.
                val rows = instalments.map { "${it.transactionName}  ${getString(R.string.rupee_symbol)} ${it.discountedAmount}" }
                // With a null item listener the rows are display-only.
                AlertDialog.Builder(requireContext()).setTitle(title).setItems(rows.toTypedArray(), null).show()
            }
        })
        rv_profile_list.layoutManager = LinearLayoutManager(requireContext())
        rv_profile_list.adapter = adapter
        if (toPerformApiWork && !isDataLoaded()) reloadContent()
    }

    override fun reloadContent() {
        // No metaData means no request, and the tab stays unloaded so a later setupViews or retry
        // can try again.
        metaData?.run {
            presenter.loadPayments(userId, tab?.tabCategory)
            setDataLoaded(true)
        }
    }

    override fun onRetry() {
        reloadContent()
    }

    override fun showPayments(data: PaymentsTabResponse.Data.ResponseData?) {
        // Null response data still resets the list: the summary becomes null and every section
        // becomes empty.
        adapter.setData(data?.summary, data?.due ?: ArrayList(), data?.upcoming ?: ArrayList(), data?.paid ?: ArrayList())
    }

    companion object {
        fun newInstance(data: MetaData?, tab: Tab): PaymentsFragment = PaymentsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_META_DATA, data)
                putParcelable(PARAM_TAB, tab)
            }
        }
    }
}
