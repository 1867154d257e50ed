package co.valmera.app.ui.student.batchdetails

import androidx.appcompat.app.AppCompatActivity

/** A student's batch details (PARAM_BATCH_CODE); its screen is not part of this code. */
class StudentBatchDetailsActivity : AppCompatActivity()
