package co.valmera.app.ui.common.videostore.teststats

import androidx.appcompat.app.AppCompatActivity

/** A test's statistics (extras PARAM_COURSE_ID, PARAM_BATCH_TEST_ID, ...). Not part of this code. */
class StoreTestStatsActivity : AppCompatActivity()
