// Stand-in for Agora RTM's result callback (see RtmClient.kt).
package io.agora.rtm

interface ResultCallback<T> {
    fun onSuccess(result: T?)
    fun onFailure(errorInfo: ErrorInfo?)
}
