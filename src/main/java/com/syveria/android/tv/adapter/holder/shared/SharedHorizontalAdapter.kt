package com.syveria.android.tv.adapter.holder.shared

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel

/**
 * The rows of a screen: each SharedListModel is its title over a horizontal list showing its
 * bindingAdapter. The D-pad moves along a row inside it and from row to row in the parent list;
 * each row comes back at the item that was selected in it ([holder]). Past the end of a row the
 * focus stays; at its start it leaves towards the navigation rail, and config.focusOutListener,
 * when set, is told.
 */
class SharedHorizontalAdapter(
    private val holder: DpadStateHolder,
    private val config: HorizontalListConfig
) : RecyclerView.Adapter<SharedHorizontalAdapter.RowHolder>() {

    private var list = listOf<SharedListModel>()

    fun replaceList(newList: List<SharedListModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val view = LayoutInflater.from(parent.context).inflate(config.parentLayoutId, parent, false)
        return RowHolder(view)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onViewRecycled(holder: RowHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    inner class RowHolder(view: View) : BaseRecyclerViewHolder(view) {
        private val title: TextView = view.requireViewById<TextView>(R.id.title)
        private val row: DpadRecyclerView = view.requireViewById<DpadRecyclerView>(R.id.recyclerView)
        private var key: String? = null

        init {
            row.setOrientation(RecyclerView.HORIZONTAL)
            row.setFocusOutAllowed(false, true)
            row.setSmoothFocusChangesEnabled(config.animateFocusChanges)
            if (config.isScrollSpeedLimited) row.setSmoothScrollSpeedFactor(0.5f)
            row.addItemDecoration(DpadLinearSpacingDecoration.create(
                view.resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.grid_item_spacing)))
            row.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
                override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                    val listener = config.focusOutListener ?: return false
                    if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && row.selectedPosition == 0) {
                        listener.onFocusOutListener()
                        return true
                    }
                    return false
                }
            })
        }

        fun bind(model: SharedListModel) {
            key = "${model.type}:${model.title}"
            title.text = model.title
            title.visibility = if (model.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            row.adapter = model.bindingAdapter
            holder.restore(key!!, row)
        }

        override fun recycle() {
            key?.let { holder.save(it, row) }
            row.adapter = null
        }
    }
}
