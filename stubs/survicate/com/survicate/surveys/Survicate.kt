// Stand-in for the Survicate SDK (not served): keeps the events and screens it is given, shows no survey.
package com.survicate.surveys

object Survicate {

    val invokedEvents = ArrayList<String>()

    @JvmStatic
    fun invokeEvent(eventName: String) {
        invokedEvents.add(eventName)
    }

    val enteredScreens = ArrayList<String>()

    @JvmStatic
    fun enterScreen(screenName: String) {
        enteredScreens.add(screenName)
    }
}
