/*
 * Shows NameValueModel entries as rows that can be toggled on and off. Tapping a row flips
 * isSelected on the model itself, redraws that row and passes the model to the callback.
 * replaceList swaps in a whole new list. The holder colors the title and shows or hides a
 * checkmark based on isSelected.
 */
package com.syveria.android.tv.fragment.more

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.tv.databinding.LanguageModelHolderBinding
import com.syveria.resources.R

class ContentLanguageAdapter(private val callback: SharedCallback<NameValueModel>) :
    RecyclerView.Adapter<ContentLanguageAdapter.LanguageModelHolder>() {

    private var list: List<NameValueModel> = listOf()

    /**
     * Keeps the caller's list rather than a copy, so toggles made here change the caller's model
     * objects. The full refresh redraws every row.
     */
    fun replaceList(newList: List<NameValueModel>) {
        this.list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageModelHolder {
        return LanguageModelHolder(
            LanguageModelHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: LanguageModelHolder, position: Int) {
        val model = list[position]
        holder.bind(model)
        holder.itemView.setOnClickListener {
            // The model object is changed in place. Anyone holding the same list sees the new
            // state without needing the callback.
            model.isSelected = !model.isSelected // Toggle selection
            // Rebinding at once updates this row's color and checkmark without a notifyItemChanged
            // round trip.
            holder.bind(model)
            this.callback.onCallback(model)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class LanguageModelHolder(private val binding: LanguageModelHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        fun bind(model: NameValueModel) {
            val isSelected = model.isSelected
            binding.textTitle.text = model.name
            binding.textTitle.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (isSelected) R.color.tvColorAccent else R.color.list_item_text
                )
            )
            // Alpha is used rather than visibility, so the checkmark keeps its space and the row
            // layout does not shift when it is toggled.
            binding.checked.alpha = if (isSelected) 1.0F else 0.0F // Show or hide the checkmark
        }
    }
}
