// Stand-in for an Agora RTM channel (see RtmClient.kt): keeps whether it was joined and the members
// the service would report; a test or the start fills those and calls the listener.
package io.agora.rtm

class RtmChannel(private val id: String, val listener: RtmChannelListener?) {

    var joined = false
        private set

    val members = ArrayList<RtmChannelMember>()

    fun getId(): String = id

    /**
     * Joins at once, unlike the SDK's asynchronous join.
     */
    fun join(callback: ResultCallback<Void>?) {
        joined = true
        callback?.onSuccess(null)
    }

    fun leave(callback: ResultCallback<Void>?) {
        joined = false
        callback?.onSuccess(null)
    }

    fun getMembers(callback: ResultCallback<List<RtmChannelMember>>) {
        callback.onSuccess(ArrayList(members))
    }
}
