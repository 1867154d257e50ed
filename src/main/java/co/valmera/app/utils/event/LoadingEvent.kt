package co.valmera.app.utils.event

/** Sent on the app RxBus when a screen starts (true) or stops (false) loading batch data. */
class LoadingEvent(val isLoading: Boolean)
