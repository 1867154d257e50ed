// Stand-in for Agora RTM's error info (see RtmClient.kt).
package io.agora.rtm

class ErrorInfo(val errorCode: Int, val errorDescription: String?)
