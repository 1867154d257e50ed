// Stand-in for an Agora RTM channel member (see RtmClient.kt).
package io.agora.rtm

class RtmChannelMember(val userId: String, val channelId: String)
