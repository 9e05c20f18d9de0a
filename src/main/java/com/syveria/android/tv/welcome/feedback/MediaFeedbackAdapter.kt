package com.syveria.android.tv.welcome.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.tv.databinding.MediaFeedbackHolderBinding

/**
 * The reasons of the problem report; a click checks or unchecks one (several may be checked).
 */
class MediaFeedbackAdapter(val items: List<NameValueModel>) :
    RecyclerView.Adapter<MediaFeedbackAdapter.FeedbackHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackHolder =
        FeedbackHolder(MediaFeedbackHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FeedbackHolder, position: Int) {
        val item = items[position]
        holder.binding.textTitle.text = item.name
        holder.binding.indicator.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        holder.binding.root.isSelected = item.isSelected
        holder.binding.root.setOnClickListener {
            item.isSelected = !item.isSelected
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    class FeedbackHolder(val binding: MediaFeedbackHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder
}
