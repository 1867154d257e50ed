package co.valmera.app.utils.event

/** Sent on the app RxBus when the batch data changed and lists should reload. */
class ResetEvent
