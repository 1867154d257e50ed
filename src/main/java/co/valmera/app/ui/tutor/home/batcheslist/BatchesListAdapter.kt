/*
 * Binds a list of batches to RecyclerView rows: each row shows the batch name, an optional label,
 * up to three student avatars, either a student count or an add-student prompt, and an optional
 * join-request count. Clicks on the card, the add-student text or the join-request text go to the
 * single OnBatchClickListener set through setListener, and join-request clicks are also logged as
 * an analytics event. updateBatches either replaces or extends the list and then rebinds every
 * row.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.EventLogger
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.batchlist.BatchItemBinding
import co.valmera.app.ui.common.utils.isGreaterThan
import co.valmera.app.ui.common.utils.isNotNull
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.logException
import co.nick.jcdwb.R
import java.util.Locale

class BatchesListAdapter(private val context: Context, private var batchList: ArrayList<BatchesListingModel.BatchNew>) : RecyclerView.Adapter<BatchesListAdapter.BatchViewHolder>() {

    /**
     * Stays null until setListener is called, and every click handler does nothing while it is
     * null.
     */
    private var listener: OnBatchClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val binding = BatchItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return BatchViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return batchList.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {

        val batch = this.batchList[position]
        holder.binding.batchNameText.text = batch.name
        // The label text is set only when labelDesc is non-empty; otherwise the row is hidden but
        // may still hold text from an earlier bind.
        holder.binding.labelText.visibility = (!TextUtils.isEmpty(batch.labelDesc)).toVisibility()

        if (!TextUtils.isEmpty(batch.labelDesc)) {
            holder.binding.labelText.text = batch.labelDesc
        }

        val students = batch.students
        bindStudentAvatars(students, holder)

        holder.binding.addStudentText.setOnClickListener {
            // The position is captured at bind time; the check guards only against NO_POSITION,
            // not against a stale index after the list changes.
            notifyListener(position, batch, true)
        }
        holder.binding.cardView.setOnClickListener {
            notifyListener(position, batch, false)
        }

        // Unlike the other two click targets, this one calls onJoinRequestClick with openJoinTab
        // true and also records an analytics event.
        holder.binding.askedToJoinText.setOnClickListener {
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener?.onJoinRequestClick(batch, true)
                trackEvent("Batch listing join request click")
            }
        }

        // Whether the students list is non-empty decides which of the two texts is visible, while
        // the number shown comes from currentStudentsCount. A row with three students in its list
        // can therefore read "12 students".
        val shouldShowStudentCount = students != null && students.size > 0
        holder.binding.studentsCountText.visibility = shouldShowStudentCount.toVisibility()
        holder.binding.addStudentText.visibility = shouldShowStudentCount.not().toVisibility()

        if (shouldShowStudentCount) {
            // The singular form follows the number shown, currentStudentsCount.
            if (batch.currentStudentsCount == 1) {
                holder.binding.studentsCountText.text =
                    String.format(Locale.getDefault(), "%d student", batch.currentStudentsCount)
            } else {
                holder.binding.studentsCountText.text =
                    String.format(Locale.getDefault(), "%d students", batch.currentStudentsCount)
            }
        } else {
            // Gives the add-student prompt its leading add icon; it is set only on the branch
            // where that prompt is visible.
            holder.binding.addStudentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_circle_outline_color_primary, 0, 0, 0)
        }


        // A null or zero request count hides the join text. The text is formatted with
        // Locale.ENGLISH, for example "3 Asked to join", while the student count uses the device
        // locale.
        val shouldShowAskedToJoin =
            batch.requestedStudentsCount.isNotNull() && batch.requestedStudentsCount.isGreaterThan(0)


        holder.binding.askedToJoinText.visibility = shouldShowAskedToJoin.toVisibility()

        if (shouldShowAskedToJoin) {
            holder.binding.askedToJoinText.text =
                String.format(
                    Locale.ENGLISH,
                    "%d Asked to join",
                    batch.requestedStudentsCount
                )
        }

        // The footer is shown only below the last item
        val isLastItem = position == batchList.size - 1
        holder.binding.footer.root.visibility = isLastItem.toVisibility()
    }

    /**
     * Shared by the card and the add-student text so that both apply the same null-listener and
     * NO_POSITION check and differ only in the isAddStudent flag.
     */
    private fun notifyListener(position: Int, batch: BatchesListingModel.BatchNew, isAddStudent: Boolean) {
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener?.onItemClick(batch, isAddStudent)
        }
    }


    /**
     * A true isBatchListRequest replaces the contents. Because clear and addAll act on the list
     * the adapter holds, that can be the list first passed to the constructor. A false value
     * appends, for example 10 rows plus 5 gives 15.
     */
    fun updateBatches(batchList: ArrayList<BatchesListingModel.BatchNew>, isBatchListRequest: Boolean) {
        if (isBatchListRequest) {
            this.batchList.clear()
            this.batchList.addAll(batchList)
        } else {
            if (this.batchList.isEmpty()) this.batchList = arrayListOf()
            this.batchList.addAll(batchList)
        }
        // Rebinding every row is needed because the footer depends on the list size: after an
        // append, the old last row must hide its footer and the new last row must show it.
        notifyDataSetChanged()
    }

    fun setListener(batchClickedListener: OnBatchClickListener) {
        this.listener = batchClickedListener
    }

    /**
     * Fills up to three avatar slots from the first three students and hides each slot that has no
     * student. For example, two students show slots one and two and hide slot three, and a null or
     * empty list hides all three.
     */
    private fun bindStudentAvatars(students: ArrayList<StudentBaseModel>?, holder: BatchViewHolder) {
        val canShow = students?.size.isGreaterThan(0)
        holder.binding.studentImage1.visibility = canShow.toVisibility()
        if (students != null && students.size > 0) {
            val student = students[0]
            ViewUtils.loadAvatar(holder.binding.studentImage1, student.imageUrl, student.name)
            val canShow2 = students.size >= 2
            holder.binding.studentImage2.visibility = canShow2.toVisibility()
            if (canShow2) {
                val student2 = students[1]
                ViewUtils.loadAvatar(holder.binding.studentImage2, student2.imageUrl, student2.name)
                val canShow3 = students.size >= 3
                holder.binding.studentImage3.visibility = canShow3.toVisibility()
                if (canShow3) {
                    val student3 = students[2]
                    ViewUtils.loadAvatar(holder.binding.studentImage3, student3.imageUrl, student3.name)
                }
            } else {
                holder.binding.studentImage3.visibility = View.GONE
            }
        } else {
            holder.binding.studentImage2.visibility = View.GONE
            holder.binding.studentImage3.visibility = View.GONE
        }
    }

    interface OnBatchClickListener {
        fun onItemClick(batch: BatchesListingModel.BatchNew, isAddStudent: Boolean)
        fun onJoinRequestClick(batch: BatchesListingModel.BatchNew, openJoinTab: Boolean)
    }

    /**
     * Inner class only so that rows can reach the adapter; it just exposes the generated binding.
     */
    inner class BatchViewHolder(val binding: BatchItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Any exception thrown while logging is caught and passed to logException, so a failure there
     * does not break the click that triggered it.
     */
    private fun trackEvent(action: String) {
        try {
            val map = HashMap<String, String>()
            map["ACTION"] = action
            EventLogger.log(map, context)
        } catch (ex: Exception) {
            ex.logException()
        }
    }


}
