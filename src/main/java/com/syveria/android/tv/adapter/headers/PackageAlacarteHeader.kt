/*
 * Shows a single info-card header for the given EmptyStateData. It reuses the
 * InfoCardHeaderAdapter layout and its bindInfoCard routine, so both headers look and behave
 * alike. The adapter always reports one row and binds the constructor's model regardless of any
 * submitted list.
 */
package com.syveria.android.tv.adapter.headers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.databinding.CardHeaderInfoHeaderBinding

class PackageAlacarteHeader(
    private val model: EmptyStateData
) : ListAdapter<EmptyStateData, PackageAlacarteHeader.ViewHolder>(
    object : DiffUtil.ItemCallback<EmptyStateData>() {
        override fun areItemsTheSame(oldItem: EmptyStateData, newItem: EmptyStateData): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: EmptyStateData,
            newItem: EmptyStateData
        ): Boolean {
            // Unlike InfoCardHeaderAdapter, contents are compared by title only, so edits to the
            // message or button text alone count as unchanged.
            return oldItem.title == newItem.title
        }

    }
) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CardHeaderInfoHeaderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return ViewHolder(binding)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(model)
    }

    // Always one row, whatever list is submitted.
    override fun getItemCount(): Int = 1

    class ViewHolder(private val binding: CardHeaderInfoHeaderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun bind(model: EmptyStateData) {
            // Delegates entirely to the shared companion function, so the subtitle and button
            // visibility rules and click handling all come from there.
            InfoCardHeaderAdapter.bindInfoCard(binding, model)
        }
    }
}
