/*
 * Shows strings in LanguageModelHolderBinding rows. ListAdapter diffs each submitted list with
 * DIFF, where a string is both its identity and its content, so equal strings count as the same
 * item. Each bind sets a new click listener, and with no selection listener set, clicks do
 * nothing.
 */
package com.syveria.android.tv.widget.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.LanguageModelHolderBinding

/** A plain list of texts; a click reports the position of the text to the selection listener. */
class StringListAdapter : ListAdapter<String, StringListAdapter.Holder>(DIFF) {

    private var selectionListener: SharedCallback<Int>? = null

    fun setSelectionListener(listener: SharedCallback<Int>) {
        selectionListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LanguageModelHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.textTitle.text = getItem(position)
        holder.binding.root.setOnClickListener {
            // The position is read when the click happens, not at bind time, so it follows later
            // moves. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            selectionListener?.onCallback(holder.bindingAdapterPosition)
        }
    }

    class Holder(val binding: LanguageModelHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
    }
}
