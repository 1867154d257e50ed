// Stand-in for the SurveyMonkey SDK (not served): "loads" a survey page without a network. It keeps
// the addresses it is asked for and answers with an open collector whose page names the address.
package com.surveymonkey.surveymonkeyandroidsdk.loaders

import android.os.AsyncTask
import org.json.JSONObject

@Suppress("DEPRECATION")
open class RetrieveSPageTask : AsyncTask<String, Void, JSONObject>() {

    override fun doInBackground(vararg params: String): JSONObject {
        val url = params[0]
        synchronized(requested) { requested.add(url) }
        return JSONObject()
            .put("survey_status", JSONObject().put("collector_closed", false))
            .put("html", "<html><body>$url</body></html>")
    }

    companion object {
        /** The survey addresses asked for, in order. */
        val requested = ArrayList<String>()
    }
}
