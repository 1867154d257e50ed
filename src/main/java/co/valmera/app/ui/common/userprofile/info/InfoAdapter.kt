/*
 * Renders each info section as one card whose sub-section rows are rebuilt from scratch on every
 * bind, and only while the section is expanded. No tap is handled here. Header, edit, add-parent
 * and row actions all call back into the UserProfileInfoView listener, passing the section
 * position or the row's item. Visibility of the edit and add-parent actions combines the
 * constructor's isEditable flag with the section's own data. Each row's behaviour is chosen from
 * its type string.
 */
package co.valmera.app.ui.common.userprofile.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.nick.jcdwb.R
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.utils.AppConstants

/**
 * The info sections: a header that expands or collapses the section (and an edit action), and when
 * expanded its sub-sections, each acting by its type (file, e-mail, mobile, parent).
 */
class InfoAdapter(
    private val canEditProfile: Boolean,
    private val isEditable: Boolean,
    private val isSelf: Boolean,
    private val items: ArrayList<InfoAdapterModel>,
    private val listener: UserProfileInfoView
) : RecyclerView.Adapter<InfoAdapter.SectionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SectionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profile_info_section, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        val section = items[position]
        holder.name.text = section.sectionName
        // adapterPosition is read at click time rather than the bound position, so a tap after
        // items shift still names the current row.
        holder.itemView.findViewById<View>(R.id.ll_section_header).setOnClickListener { listener.expandItem(holder.adapterPosition) }
        // The edit action needs at least one sub-section marked editable; a section with none or
        // with a null list never shows it.
        val editable = section.subSections.orEmpty().any { it.isValueEditable == AppConstants.YesNo.YES.value }
        holder.edit.visibility = if (isEditable && editable) View.VISIBLE else View.GONE
        holder.edit.setOnClickListener { editItem(holder.adapterPosition) }
        // Add parent needs all three: an expanded section, an editable profile and the parents
        // section id.
        holder.addParent.visibility = if (section.isExpended && isEditable && section.sectionId == PARENTS_SECTION) View.VISIBLE else View.GONE
        holder.addParent.setOnClickListener { listener.openAddParent() }
        // Rows are cleared before adding, so a recycled holder never keeps another section's rows.
        holder.subSections.removeAllViews()
        holder.subSections.visibility = if (section.isExpended) View.VISIBLE else View.GONE
        if (section.isExpended) section.subSections.orEmpty().forEach { holder.subSections.addView(subSectionRow(holder.subSections, it, position)) }
    }

    private fun subSectionRow(parent: ViewGroup, item: InfoItemModel, position: Int): View {
        val row = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_info_sub_section, parent, false)
        val name = row.findViewById<TextView>(R.id.tv_sub_section_name)
        val value = row.findViewById<TextView>(R.id.tv_sub_section_value)
        name.text = item.subSectionName
        value.text = item.value
        // Action views not passed through this helper keep whatever visibility the row layout
        // gives them.
        fun action(id: Int, onClick: () -> Unit) = row.findViewById<View>(id).apply {
            visibility = View.VISIBLE
            setOnClickListener { onClick() }
        }
        when (item.type) {
            TYPE_FILE -> {
                // A file row shows only the last path segment, so "docs/id/card.pdf" shows
                // "card.pdf"; a null or empty value shows Not added.
                value.text = if (item.value.isNullOrEmpty()) "Not added" else item.value!!.substringAfterLast('/')
                // Passes the section position, not the row's index, together with the item.
                value.setOnClickListener { listener.onFileClicked(position, item) }
            }
            TYPE_EMAIL -> value.setOnClickListener { listener.onContactClicked(AppConstants.ContactType.EMAIL.value, item.value) }
            TYPE_MOBILE -> {
                action(R.id.tv_call) { listener.onContactClicked(AppConstants.ContactType.MOBILE.value, item.value) }
                action(R.id.tv_sms) { listener.onContactClicked(AppConstants.ContactType.SMS.value, item.value) }
            }
            TYPE_PARENT -> {
                name.setOnClickListener { listener.openUserProfile(item.id) }
                action(R.id.tv_chat) { listener.onChatClicked(item) }
                // Parent rows get the more action only when the profile is editable; chat is
                // offered either way.
                if (isEditable) action(R.id.tv_more) { listener.onMoreClicked(item) }
            }
            // Any other type gets only the name and value text.
            TYPE_WARD -> name.setOnClickListener { listener.openUserProfile(item.id) }
        }
        return row
    }

    /** Opens the section at [position] for editing. */
    fun editItem(position: Int) {
        listener.onEditSection(items[position], position)
    }

    class SectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_section_name)
        val edit: TextView = itemView.findViewById(R.id.tv_edit_section)
        val addParent: TextView = itemView.findViewById(R.id.tv_add_parent)
        val subSections: LinearLayout = itemView.findViewById(R.id.ll_sub_sections)
    }

    companion object {
        /** The section that lists a student's parents. */
        const val PARENTS_SECTION = 2
        const val TYPE_FILE = "file"
        const val TYPE_EMAIL = "email"
        const val TYPE_MOBILE = "mobile"
        const val TYPE_PARENT = "parent"
        /** A parent's ward: the name opens the ward's profile, as a parent's name does. */
        const val TYPE_WARD = "ward"
    }
}
