package co.valmera.app.ui.common.videostore.batchdetail

import androidx.appcompat.app.AppCompatActivity

/** An online batch's details (written in full by the course-content area). */
class OnlineBatchDetailActivity : AppCompatActivity()
