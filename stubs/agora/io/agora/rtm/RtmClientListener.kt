// Stand-in for Agora RTM's client listener (see RtmClient.kt); the app passes none.
package io.agora.rtm

interface RtmClientListener
