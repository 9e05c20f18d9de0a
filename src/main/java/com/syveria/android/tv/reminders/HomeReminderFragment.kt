/*
 * Shows the user's upcoming reminders from RemindersManager in a D-pad list, or a single
 * empty-state item when none remain. Clicking a reminder opens a yes/no dialog, and choosing the
 * first option deletes it and rebuilds the list. On view creation focus goes to the list unless
 * the "NAVIGATION_HOT_RELOAD" argument is present; a redirect clears that argument first. While
 * resumed, a left D-pad press on the list opens the navigation bar.
 */
package com.syveria.android.tv.reminders

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.databinding.HomeReminderFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.utils.RemindersManager
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import java.util.Date

class HomeReminderFragment : BaseFragment() {

    private var _binding: HomeReminderFragmentBinding? = null
    /**
     * Throws IllegalStateException when _binding is null, so it only works between onCreateView
     * and onDestroyView; callbacks that may run outside that window use _binding instead.
     */
    private val binding get() = checkNotNull(_binding)

    override fun hasNavigationBar(): Boolean = true

    override fun fragmentFocusRedirect() {
        // Removing the flag before the shared check means a redirect always requests focus, while
        // the onViewCreated call still honours the flag.
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest() {
        if ((arguments?.containsKey("NAVIGATION_HOT_RELOAD") == true).not()) {
            _binding?.recyclerView?.requestFocus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = HomeReminderFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spacing = resources.getDimensionPixelOffset(R.dimen.dimen4dp)
        binding.recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                spacing,
                0
            )
        )

        loadReminders()

        performFocusRequest()
    }

    private fun loadReminders() {
        // The strict comparison drops reminders due at exactly this millisecond; e.g. now 1000
        // with times 1500, 900, 1200 gives [1200, 1500].
        val currentTimeStamp = Date().time
        // Only upcoming reminders, earliest first
        val list = RemindersManager.getReminders()
            .filter { reminder -> reminder.time > currentTimeStamp }
            .sortedBy { reminder -> reminder.time }

        if (list.isEmpty()) {
            val adapter = EmptyStateAdapter {}
            adapter.submitList(
                mutableListOf(
                    EmptyStateData(
                        icon = com.syveria.android.tv.R.drawable.emty_state_reminders,
                        message = getString(R.string.reminders_empty_message)
                    )
                )
            )
            _binding?.recyclerView?.adapter = adapter
            return
        }

        val adapter = ReminderAdapter { reminder ->
            showDialog(
                title = getString(R.string.home_reminders),
                message = getString(R.string.reminder_cancel_message),
                options = arrayListOf(
                    OptionListItem(
                        "1",
                        getString(R.string.locale_yes)
                    ),
                    OptionListItem("2", getString(R.string.locale_no))
                ),
            ) { index ->
                if (index == 0) {
                    // Index 0 is the first option built above, the yes entry, and any other index
                    // keeps the reminder. Reloading re-filters against the new current time and
                    // installs a new adapter, switching to the empty state if this was the last
                    // reminder.
                    RemindersManager.deleteReminder(requireContext(), reminder)
                    loadReminders()
                }
            }
        }
        adapter.submitList(list)
        binding.recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()

        // This is set on each resume and cleared in onPause, so left-key handling is active only
        // while the fragment is in the foreground.
        _binding?.recyclerView?.setOnKeyInterceptListener(object :
            DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                if (event.keycodeLeftDpad()) {
                    openNavigationBar()
                    // Returning true consumes the key so the list does not also move focus; other
                    // keys return false and are handled normally.
                    return true
                }
                return false
            }
        })
    }

    override fun onPause() {
        super.onPause()
        _binding?.recyclerView?.setOnKeyInterceptListener(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released, because the fragment instance
        // can outlive its view.
        _binding = null
    }
}
