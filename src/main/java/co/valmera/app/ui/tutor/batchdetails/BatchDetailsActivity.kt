package co.valmera.app.ui.tutor.batchdetails

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.batchlist.BatchDetailsBinding

/** The batch details screen: its content is the activity_batch_details layout, bound. */
class BatchDetailsActivity : AppCompatActivity() {

    lateinit var binding: BatchDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BatchDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
