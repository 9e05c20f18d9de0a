/*
 * Shows one informational card header built from an EmptyStateData. The adapter always reports a
 * single row and binds the model passed to its constructor, not items submitted to the list. All
 * view filling lives in the companion's bindInfoCard. The ViewHolder calls it, and
 * PackageAlacarteHeader reuses it with the same binding type, so a change there alters both
 * headers.
 */
package com.syveria.android.tv.adapter.headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.databinding.CardHeaderInfoHeaderBinding

class InfoCardHeaderAdapter(private val model: EmptyStateData) : ListAdapter<EmptyStateData, InfoCardHeaderAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Items match by full equality, but contents compare only title, message and primaryTitle,
         * so a change to the icon or listener alone is not seen as a content change.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<EmptyStateData>() {
            override fun areItemsTheSame(oldItem: EmptyStateData, newItem: EmptyStateData): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: EmptyStateData, newItem: EmptyStateData): Boolean {
                return oldItem.title == newItem.title
                        && oldItem.message == newItem.message
                        && oldItem.primaryTitle == newItem.primaryTitle

            }

        }

        fun bindInfoCard(binding: CardHeaderInfoHeaderBinding, model: EmptyStateData) {
            binding.title.text = model.title
            binding.subTitle.text = model.message

            // Tests the text just assigned, so a null, empty or whitespace-only message hides the
            // subtitle.
            binding.subTitle.visibility = if (binding.subTitle.text.isNotBlank()) View.VISIBLE else View.GONE
            // A null primaryTitle gives an empty label.
            binding.btnSubmit.text = model.primaryTitle ?: ""
            // The button is hidden only when the title is null or blank and there is also no
            // listener. For example, a blank title with a listener still shows an empty-labelled
            // button.
            binding.btnSubmit.visibility = if (model.primaryTitle.isNullOrBlank() && model.primaryClickListener == null) View.GONE else View.VISIBLE

            // The listener is looked up on each tap, so a null one turns the click into a no-op.
            binding.btnSubmit.setOnClickListener {
                model.primaryClickListener?.onClick(it)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CardHeaderInfoHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(model)
    }

    /**
     * Always one row, independent of submitList.
     */
    override fun getItemCount(): Int = 1
    /**
     * Implements DpadViewHolder without overriding anything, so the interface's default behaviour
     * applies.
     */
    class ViewHolder(private val binding: CardHeaderInfoHeaderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun bind(model: EmptyStateData) {
            bindInfoCard(binding, model)
        }

    }
}
