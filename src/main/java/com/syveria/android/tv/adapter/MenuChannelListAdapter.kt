/*
 * Shows EPG channels as D-pad menu rows and forwards clicks and focus gains to a MenuListener.
 * Stable ids come from the channel id, the same rule the diff uses for identity, so RecyclerView
 * keeps views tied to channels across updates. Each holder attaches its click and focus listeners
 * once, in its init block. Both read the holder's item field, which bind() replaces, so callbacks
 * target the channel most recently bound to that holder. D-pad selection toggles the title view's
 * selected state.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.databinding.MenuChannelHolderBinding
import com.syveria.android.tv.listeners.MenuListener
import com.syveria.resources.R

class MenuChannelListAdapter(private val listener: MenuListener) :
    ListAdapter<EpgChannel, MenuChannelListAdapter.MenuChannelHolder>(
        object : DiffUtil.ItemCallback<EpgChannel>() {
            override fun areItemsTheSame(
                oldItem: EpgChannel, newItem: EpgChannel
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: EpgChannel, newItem: EpgChannel
            ): Boolean {
                return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
            }
        }
    ) {

    init {
        // RecyclerView rejects this call once observers are registered, so it has to run here in
        // init. getItemId supplies the ids.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuChannelHolder {
        return MenuChannelHolder(
            MenuChannelHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), listener
        )
    }

    override fun getItemId(position: Int): Long {
        // The channel id doubles as the stable id, so ids must be unique within the list.
        return getItem(position).id
    }

    override fun onBindViewHolder(holder: MenuChannelHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onViewRecycled(holder: MenuChannelHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    class MenuChannelHolder(
        private val binding: MenuChannelHolderBinding, private val listener: MenuListener
    ) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        /**
         * Set by bind() and read by both listeners, so a holder must be bound before any click or
         * focus reaches it, or the lateinit access throws.
         */
        private lateinit var item: EpgChannel
        override fun onViewHolderSelected() {
            super.onViewHolderSelected()
            // The title's selected state is cleared again in onViewHolderDeselected.
            binding.textTitle.isSelected = true
        }

        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()
            binding.textTitle.isSelected = false
        }

        init {
            itemView.setOnClickListener {
                listener.onChannelClick(item)
            }
            // Only focus gains are reported; losing focus triggers no callback.
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    listener.onChannelFocused(item)
                }
            }
        }

        fun bind(item: EpgChannel) {
            this.item = item
            // An indicator that is already GONE stays GONE. Otherwise it switches between VISIBLE
            // and INVISIBLE, so its space is kept.
            if (binding.indicator.visibility != View.GONE) {
                binding.indicator.visibility =
                    if (item.isSelected) View.VISIBLE else View.INVISIBLE
            }
            binding.root.isSelected = item.isSelected
            binding.textTitle.text = item.localizedName
            // channelNo is shown through plain toString(), without the zero padding the category
            // count gets.
            binding.textSubTitle.text = item.channelNo.toString()
            binding.imageView.loadNetworkImage(
                item.channelIcon(), R.drawable.navigation_tv
            )
        }

        fun recycle() {

        }
    }
}
