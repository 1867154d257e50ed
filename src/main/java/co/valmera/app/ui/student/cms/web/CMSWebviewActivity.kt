package co.valmera.app.ui.student.cms.web

import androidx.appcompat.app.AppCompatActivity

/** A web test (extra PARAM_CMS_URL). Not part of this code. */
class CMSWebviewActivity : AppCompatActivity()
