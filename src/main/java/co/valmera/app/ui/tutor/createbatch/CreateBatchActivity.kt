package co.valmera.app.ui.tutor.createbatch

import androidx.appcompat.app.AppCompatActivity

/** The create-batch screen; the batch list starts it with "TOTAL_BATCH_COUNT". */
class CreateBatchActivity : AppCompatActivity()
