/*
 * Shows a single empty-state header row in a RecyclerView. The adapter always reports one item and
 * binds the EmptyStateData given to its constructor, so the Int list that ListAdapter manages
 * never reaches the view. Binding fills in the title, the message, an optional icon and an
 * optional primary button whose taps go to the state's listener. When edgeOff is set, it is then
 * written into the item's DpadLayoutParams left margin. The view holder implements DpadViewHolder
 * and reports no sub-position alignments.
 */
package com.syveria.android.tv.adapter.headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.databinding.EmptyHeaderModelBinding
import timber.log.Timber

class EmptyHeaderAdapter(
    private val edgeOff: Int? = null,
    private val state: EmptyStateData
) : ListAdapter<Int, EmptyHeaderAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Plain Int equality decides both identity and contents, so any changed value counts as a
         * different item.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = EmptyHeaderModelBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return ViewHolder(binding)
    }

    /**
     * Content is bound first and edgeOff is applied after it. A null edgeOff leaves the existing
     * margin untouched. Layout params that are not DpadLayoutParams are logged at verbose level
     * and then skipped by the safe cast.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(state)
        // Optional left offset, applied only when the item is laid out by a DpadRecyclerView
        edgeOff?.let { leftMargin ->
            Timber.v(holder.itemView.layoutParams.toString())
            (holder.itemView.layoutParams as? DpadLayoutParams)?.leftMargin = leftMargin
        }
    }

    /**
     * Fixed at one whatever list is submitted, so the header shows even when nothing has been
     * submitted.
     */
    override fun getItemCount(): Int = 1

    class ViewHolder(private val binding: EmptyHeaderModelBinding) :
        RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        /**
         * An empty list tells the DpadRecyclerView there are no sub-positions inside this header
         * to align.
         */
        private val subPositions = emptyList<SubPositionAlignment>()

        override fun getSubPositionAlignments(): List<SubPositionAlignment> =
            subPositions

        fun bind(state: EmptyStateData) {
            binding.textTitle.text = state.title
            binding.textSubTitle.text = state.message
            // The listener is read at tap time, so a null primaryClickListener makes the tap do
            // nothing while the button still receives it.
            binding.btnPrimary.setOnClickListener {
                state.primaryClickListener?.onClick(it)
            }

            // The icon is a drawable resource id. A null icon hides the image with GONE, so it
            // takes up no space.
            if (state.icon != null) {
                binding.imageView.setImageResource(state.icon!!)
                binding.imageView.visibility = View.VISIBLE
            } else {
                binding.imageView.visibility = View.GONE
            }
            binding.btnPrimary.text = state.primaryTitle
            // Only a null primaryTitle hides the button; an empty or blank title still shows an
            // empty-labelled button.
            binding.btnPrimary.visibility = if (state.primaryTitle == null) View.GONE else View.VISIBLE
        }

    }

}
