// Stand-in for Agora RTM's client (a device-and-service SDK, not served): keeps the app id, the
// signed-in user, the channels it created and one call manager; talks to no service.
package io.agora.rtm

import android.content.Context

class RtmClient private constructor(val context: Context, val appId: String, val listener: RtmClientListener?) {

    var userId: String? = null
        private set

    val channels = ArrayList<RtmChannel>()

    private val callManager = RtmCallManager()

    /**
     * Succeeds at once whatever the token; the SDK answers later through the callback.
     */
    fun login(token: String?, userId: String, callback: ResultCallback<Void>?) {
        this.userId = userId
        callback?.onSuccess(null)
    }

    fun createChannel(channelId: String, listener: RtmChannelListener?): RtmChannel =
        RtmChannel(channelId, listener).also { channels.add(it) }

    fun getRtmCallManager(): RtmCallManager = callManager

    companion object {
        @JvmStatic
        fun createInstance(context: Context, appId: String, listener: RtmClientListener?): RtmClient =
            RtmClient(context, appId, listener)
    }
}
