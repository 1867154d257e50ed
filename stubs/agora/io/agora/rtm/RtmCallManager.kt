// Stand-in for Agora RTM's call manager (see RtmClient.kt): keeps the listener and the invitations
// the app accepted or refused.
package io.agora.rtm

class RtmCallManager {

    var eventListener: RtmCallEventListener? = null
        private set

    val accepted = ArrayList<RemoteInvitation>()
    val refused = ArrayList<RemoteInvitation>()

    fun setEventListener(listener: RtmCallEventListener?) {
        eventListener = listener
    }

    /**
     * Succeeds at once, unlike the SDK, which reports the outcome asynchronously.
     */
    fun acceptRemoteInvitation(invitation: RemoteInvitation, callback: ResultCallback<Void>?) {
        accepted.add(invitation)
        callback?.onSuccess(null)
    }

    fun refuseRemoteInvitation(invitation: RemoteInvitation, callback: ResultCallback<Void>?) {
        refused.add(invitation)
        callback?.onSuccess(null)
    }
}
