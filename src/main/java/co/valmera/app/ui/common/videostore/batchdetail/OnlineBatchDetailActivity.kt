package co.valmera.app.ui.common.videostore.batchdetail

import androidx.appcompat.app.AppCompatActivity

/** A bought course's screen, opened with PARAM_COURSE_NAME and PARAM_COURSE_ID. */
class OnlineBatchDetailActivity : AppCompatActivity()
