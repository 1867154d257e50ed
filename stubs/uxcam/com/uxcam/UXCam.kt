// Stand-in for the UXCam SDK (not served): keeps the key, identity, properties and events it is
// given, records nothing.
package com.uxcam

object UXCam {

    var appKey: String? = null
        private set
    var identity: String? = null
        private set
    val userProperties = HashMap<String, Any>()
    val events = ArrayList<Pair<String, Map<String, Any>?>>()

    @JvmStatic
    fun startWithKey(key: String) {
        appKey = key
    }

    @JvmStatic
    fun setUserIdentity(identity: String) {
        this.identity = identity
    }

    @JvmStatic
    fun setUserProperty(name: String, value: Int) {
        userProperties[name] = value
    }

    @JvmStatic
    fun setUserProperty(name: String, value: String) {
        userProperties[name] = value
    }

    @JvmStatic
    fun logEvent(eventName: String, properties: Map<String, Any>?) {
        events.add(eventName to properties)
    }
}
