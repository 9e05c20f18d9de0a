package com.syveria.android.tv.settings.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.tv.R

/** One row that names the section below it: a title over a line of explanation. */
class PreferenceListHeader : RecyclerView.Adapter<PreferenceListHeader.ViewHolder>() {
    private var title: String? = null
    private var subTitle: String? = null

    fun setSectionTitle(title: String) {
        this.title = title
    }

    fun setSectionSubTitle(subTitle: String) {
        this.subTitle = subTitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.preference_screen_list_item, parent, false).apply {
            isFocusable = false
            background = null
            requireViewById<View>(R.id.switchCompat).visibility = View.GONE
            requireViewById<View>(R.id.chevron).visibility = View.GONE
        })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.requireViewById<TextView>(R.id.title).text = title
        holder.itemView.requireViewById<TextView>(R.id.subTitle).text = subTitle
    }

    override fun getItemCount() = 1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
