// Stand-in for the SurveyMonkey SDK (not served): the fragment of a loaded survey page keeps its
// address and page; it shows nothing.
package com.surveymonkey.surveymonkeyandroidsdk

import androidx.fragment.app.Fragment

class SMFeedbackFragment : Fragment() {

    var url: String? = null
    var html: String? = null
    var hasLoadedHTML: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(url: String, html: String, hasLoadedHTML: Boolean): SMFeedbackFragment =
            SMFeedbackFragment().also {
                it.url = url
                it.html = html
                it.hasLoadedHTML = hasLoadedHTML
            }
    }
}
