// Stand-in for Agora RTM's call event listener (see RtmClient.kt): invitations from other users.
package io.agora.rtm

interface RtmCallEventListener {
    fun onRemoteInvitationReceived(invitation: RemoteInvitation)
    fun onRemoteInvitationAccepted(invitation: RemoteInvitation)
    fun onRemoteInvitationRefused(invitation: RemoteInvitation)
}
