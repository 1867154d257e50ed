// Stand-in for an Agora RTM call invitation from another user (see RtmClient.kt): the caller and
// the state (0 idle, 1 received, 2 accept sent, 3 refused, 4 accepted, 5 canceled, 6 failed).
package io.agora.rtm

class RemoteInvitation(val callerId: String, var state: Int = 1)
