package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.OnCategoryItemClickListener

/** A vertical list of category tabs; the selected one is marked, a click is handed to [listener]. */
class MediaCategoryAdapter(private val listener: OnCategoryItemClickListener) :
    ListAdapter<MovieCategoryFilter, MediaCategoryAdapter.ViewHolder>(object : DiffUtil.ItemCallback<MovieCategoryFilter>() {
        override fun areItemsTheSame(oldItem: MovieCategoryFilter, newItem: MovieCategoryFilter) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: MovieCategoryFilter, newItem: MovieCategoryFilter) = false
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.menu_category_holder, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.requireViewById<TextView>(R.id.textTitle).text = item.name
        holder.itemView.requireViewById<View>(R.id.indicator).visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.requireViewById<View>(R.id.imageView).visibility = View.GONE
        holder.itemView.setOnClickListener { listener.onCategoryClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), DpadViewHolder
}
