/*
 * Loads a card feed, then each card's own data, for the cards screen. loadCards fetches the list,
 * marks every card as loading and hands it to the view. The view then calls loadCardData for a
 * card, which fetches JSON by the card's cacheKey, parses it into the model class chosen from the
 * card type, stores it on that card object and asks the view to refresh it. Both calls subscribe
 * on the io scheduler, deliver on the ui scheduler and are held in compositeDisposable, so
 * onDetach cancels them.
 */
package co.valmera.app.ui.common.cards

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.dynamiccards.AdvertisementCardModel
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.cards.SimpleCardModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CourseCarouselModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants.CardType2
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DynamicCardsPresenterImpl<V : DynamicCardsPresenterView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DynamicCardsPresenter<V> {

    private val gson = Gson()

    override fun getUserType(): Int = dataManager.getCurrentUserType()

    /** The feed of [query]: its cards come without data, so each shows a loading row first. */
    override fun loadCards(query: String) {
        compositeDisposable.add(
            dataManager.apiService.getDynamicCards(query)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ cards ->
                    cards.forEach { it.isLoading = true }
                    // The view keeps these same card objects, which loadCardData later updates in
                    // place before calling refreshCard.
                    mvpView?.showCards(cards)
                }, { handleError(it) })
        )
    }

    /** Reads the card's data as the model its holder casts to; a failed fetch marks the card an error. */
    override fun loadCardData(card: DynamicCardsModel) {
        compositeDisposable.add(
            dataManager.apiService.getCardData(card.cacheKey ?: "")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ data ->
                    card.data = DynamicCardData(gson.fromJson(data, modelOf(card.type?.name)))
                    // isLoading is cleared only after the data is set, so the refreshed row binds
                    // with its model already in place.
                    card.isLoading = false
                    mvpView?.refreshCard(card)
                }, {
                    // Unlike loadCards, a failed card does not go through handleError: no toast is
                    // shown, and the card is only marked failed and refreshed, with no retry here.
                    card.isLoading = false
                    card.hasError = true
                    mvpView?.refreshCard(card)
                })
        )
    }

    /**
     * A type not listed falls to SimpleCardModel. For example, a FEEDBACK_INPUT card parses as
     * FeedbackModel, the same class as the other two feedback types, and a new card type needs an
     * entry here to get its own model.
     */
    private fun modelOf(type: String?): Class<*> = when (CardType2.getInstance(CardType2.valueOfType(type))) {
        CardType2.PAYMENT_CAROUSEL_CARDS -> PaymentCarouselCardModel::class.java
        CardType2.BANNER_CAROUSEL -> AdvertisementCardModel::class.java
        CardType2.INFO_2 -> InfoTwoModel::class.java
        CardType2.FOCUS_CONTENT -> FocusContentModel::class.java
        CardType2.FEEDBACK_STAR, CardType2.FEEDBACK_INPUT, CardType2.FEEDBACK_OPTIONS -> FeedbackModel::class.java
        CardType2.TEXT_LIST -> TextListModel::class.java
        CardType2.FEEDBACK_CONTENT_RATING -> CourseFeedbackModel::class.java
        CardType2.STATS -> StatsCardModel::class.java
        CardType2.SHARE, CardType2.SHARE_APP_NEW, CardType2.SIMPLE_CTA_HEADING -> ShareCardModel::class.java
        CardType2.EZ_CREDIT -> EzCredCardModel::class.java
        CardType2.GAMES_LISTING -> GamesModel::class.java
        CardType2.LISTING_VIDEOS -> KycVideoModel::class.java
        CardType2.IMAGE_CAROUSEL_TITLE_TAG -> CarouselFeaturedCardModel::class.java
        CardType2.WEB_VIEW -> WebViewModel::class.java
        CardType2.COURSE_IMAGE_CAROUSEL_NEW -> CourseCarouselModel::class.java
        // The other cards show only their title and "view all".
        else -> SimpleCardModel::class.java
    }
}
