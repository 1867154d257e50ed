package co.valmera.app.ui.openvidu.ui.session.bridge

import android.os.Bundle

/** The callbacks the live-session socket and lists report to; the session screen sets them. */
object ChatBridge {
    private var analyticsLogger: ((String, Bundle) -> Unit)? = null
    private var eventReceiver: ((Int, Int, String, Boolean) -> Unit)? = null
    private var participantCallback: ((Boolean, String, Int, Int) -> Unit)? = null

    /** (event name, parameters) */
    @JvmStatic
    fun getAnalyticsLogger(): ((String, Bundle) -> Unit)? = analyticsLogger

    @JvmStatic
    fun setAnalyticsLogger(logger: ((String, Bundle) -> Unit)?) {
        analyticsLogger = logger
    }

    /** (count, event code, data, flag) */
    @JvmStatic
    fun getEventReceiver(): ((Int, Int, String, Boolean) -> Unit)? = eventReceiver

    @JvmStatic
    fun setEventReceiver(receiver: ((Int, Int, String, Boolean) -> Unit)?) {
        eventReceiver = receiver
    }

    /** (allow, connection id, position, code: -1 allow, 96 deny a request, 97 stop a speaker) */
    @JvmStatic
    fun getParticipantCallback(): ((Boolean, String, Int, Int) -> Unit)? = participantCallback

    @JvmStatic
    fun setParticipantCallback(callback: ((Boolean, String, Int, Int) -> Unit)?) {
        participantCallback = callback
    }
}
