package co.valmera.app.utils.rx

/** Sent on the app's bus when the tutor's batches have changed. */
class BatchUpdateEvent
