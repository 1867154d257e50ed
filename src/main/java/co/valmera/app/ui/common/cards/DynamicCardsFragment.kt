package co.valmera.app.ui.common.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.BaseFragment
import co.nick.jcdwb.R
import kotlinx.android.synthetic.main.fragment_dynamic_cards.*
import javax.inject.Inject

/**
 * A page of cards: the feed of its query, each card's data loaded as its row asks for it. The
 * adapter keeps [cards] as its own, so the answers and heights it writes back stay in this list.
 */
class DynamicCardsFragment : BaseFragment(), DynamicCardsView, DynamicCardsPresenterView {

    @Inject
    lateinit var presenter: DynamicCardsPresenter<DynamicCardsPresenterView>

    /**
     * This is the one list the adapter reads. It is cleared and refilled in place and never
     * replaced, so the adapter's reference stays current.
     */
    private val cards = ArrayList<DynamicCardsModel>()
    private var cardsAdapter: DynamicCardsAdapter? = null

    companion object {
        fun newInstance(query: String?, searchText: String?, showSearch: Int, tabCategoryId: String?): DynamicCardsFragment {
            val args = Bundle()
            args.putString("TAB_QUERY", query)
            args.putString("SEARCH_TEXT", searchText)
            args.putInt("SHOW_SEARCH", showSearch)
            args.putString("PARAM_TAB_ID", tabCategoryId)
            val fragment = DynamicCardsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come before attachView, because presenter is lateinit until then.
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        val view = inflater.inflate(R.layout.fragment_dynamic_cards, container, false)
        setupBaseViews(view as ViewGroup)
        return view
    }

    override fun setupViews(view: View) {
        // The view is set before the list is shown, as the feedback input and live class holders
        // take it when they are made.
        cardsAdapter = DynamicCardsAdapter(requireContext(), cards, activity?.window).apply {
            setDynamicCardsView(this@DynamicCardsFragment)
            setUserType(presenter.getUserType())
        }
        rv_cards.layoutManager = LinearLayoutManager(requireContext())
        rv_cards.adapter = cardsAdapter
        // This runs a load that was asked for before the view existed. dataLoaded stops a second
        // load when the view is made again.
        if (toPerformApiWork && !isDataLoaded()) reloadContent()
    }

    /** Loads the feed; asked before the page has its view, it loads once the view is made. */
    override fun reloadContent() {
        // Before the view exists, the request is only remembered, and setupViews runs it later.
        if (!isCreated) {
            toPerformApiWork = true
            return
        }
        // Without a query nothing loads and dataLoaded stays false, so a later reload tries again.
        arguments?.getString("TAB_QUERY")?.let {
            presenter.loadCards(it)
            // The page is marked loaded when the request is made, not when it succeeds, so
            // setupViews does not repeat a failed load.
            setDataLoaded(true)
        }
    }

    override fun showCards(list: List<DynamicCardsModel>) {
        cards.clear()
        cards.addAll(list)
        cardsAdapter?.notifyDataSetChanged()
    }

    override fun loadCardData(position: Int) {
        presenter.loadCardData(cards[position])
    }

    override fun refreshCard(card: DynamicCardsModel) {
        // indexOf uses the card's equals. A card no longer in the list, for example after a newer
        // feed replaced it, gives -1 and is skipped.
        val position = cards.indexOf(card)
        if (position >= 0) notifyItemChanged(position)
    }

    override fun notifyItemChanged(position: Int) {
        // Holders report changes while the list binds them (a rating bar given its stored
        // rating), so the row is refreshed once the list is done.
        rv_cards?.post { cardsAdapter?.notifyItemChanged(position) }
    }

    override fun onDestroyView() {
        // Detaching clears pending calls, so no answer reaches a view that is gone.
        presenter.onDetach()
        super.onDestroyView()
    }
}
