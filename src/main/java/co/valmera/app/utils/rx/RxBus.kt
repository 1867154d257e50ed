package co.valmera.app.utils.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The app's event bus: what is sent reaches every current subscriber. */
class RxBus {
    /**
     * A PublishSubject keeps nothing, so an event sent while nobody subscribes is lost.
     */
    private val bus = PublishSubject.create<Any>()

    fun send(event: Any) {
        bus.onNext(event)
    }

    fun toObservable(): Observable<Any> = bus
}
