// Stand-in for Agora RTM's channel listener (see RtmClient.kt): the members the app hears of.
package io.agora.rtm

interface RtmChannelListener {
    fun onMemberJoined(member: RtmChannelMember)
    fun onMemberLeft(member: RtmChannelMember)
}
