/*
 * Builds its list in code: one check box per batch from the intent, then a Done button, all inside
 * a scroll view. The boxes are made in the same order as the items, so on Done the tick on box i
 * decides whether item i goes into the result.
 */
package co.valmera.app.ui.common.utils.multiitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.data.model.base.BatchBaseModel

/**
 * Lists the batches of "param_selectable_list" with a tick box each; Done returns the ticked ones
 * as "param_selected_items" (RESULT_OK).
 */
class SelectMultiItemActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items = intent.getParcelableArrayListExtra<BatchBaseModel>(PARAM_SELECTABLE_LIST) ?: ArrayList()
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // A box's label is the batch name, or its batch code when the name is null.
        val boxes = items.map { item -> CheckBox(this).apply { text = item.name ?: item.batchCode }.also { list.addView(it) } }
        list.addView(Button(this).apply {
            text = "Done"
            setOnClickListener {
                // Leaving with the back button sets no result, so the caller gets the default
                // RESULT_CANCELED.
                val selected = ArrayList(items.filterIndexed { index, _ -> boxes[index].isChecked })
                setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PARAM_SELECTED_ITEMS, selected))
                finish()
            }
        })
        setContentView(ScrollView(this).apply { addView(list) })
    }

    companion object {
        const val PARAM_SELECTABLE_LIST = "param_selectable_list"
        const val PARAM_SELECTED_ITEMS = "param_selected_items"
    }
}
