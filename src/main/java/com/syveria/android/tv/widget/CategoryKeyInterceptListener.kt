package com.syveria.android.tv.widget

import android.view.KeyEvent
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.tv.keycodeRightDpad

/**
 * Right from the category list marks the focused category as the selected one and moves focus to
 * its channels, the counterpart of left from the channel list.
 */
internal class CategoryKeyInterceptListener(
    private val categories: List<EpgChannelCategory>,
    private val menuView: ChannelMenuView
) : DpadRecyclerView.OnKeyInterceptListener {
    override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        if (!keycodeRightDpad(event)) return false
        val binding = menuView.binding
        val position = binding.categoryRecyclerView.selectedPosition
        if (position > -1 && binding.channelRecyclerView.adapter?.itemCount ?: 0 > 0) {
            categories.forEachIndexed { index, category -> category.isSelected = index == position }
            menuView.menuCategoryAdapter?.notifyDataSetChanged()
            binding.channelRecyclerView.requestFocus()
        }
        return true
    }
}
