// Stand-in for the SurveyMonkey SDK (not served): the survey's address from the collector hash
// and the custom variables (those with text values) as its query.
package com.surveymonkey.surveymonkeyandroidsdk.utils

import android.net.Uri
import org.json.JSONObject

object SMNetworkUtils {

    const val SURVEY_HOST = "https://www.surveymonkey.com/r/"

    @JvmStatic
    fun buildURL(collectorHash: String, customVariables: JSONObject?): String {
        val builder = Uri.parse(SURVEY_HOST + collectorHash).buildUpon()
        customVariables?.keys()?.forEach { key ->
            val value = customVariables.opt(key)
            if (value is String) builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }
}
