// Stand-in for the Survicate SDK (not served): keeps the events it is given, shows no survey.
package com.survicate.surveys

object Survicate {

    val invokedEvents = ArrayList<String>()

    @JvmStatic
    fun invokeEvent(eventName: String) {
        invokedEvents.add(eventName)
    }
}
