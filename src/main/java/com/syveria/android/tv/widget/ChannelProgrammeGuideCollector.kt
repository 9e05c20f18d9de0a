package com.syveria.android.tv.widget

import android.view.View
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.tv.adapter.MenuProgrammeGuideAdapter
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Shows a channel's programme list, fetched from the network, in the channel menu's guide pane;
 * a click opens the programme's options. An error or an empty list hides the pane.
 */
internal class ChannelProgrammeGuideCollector(
    private val menuView: ChannelMenuView
) : FlowCollector<APIResponse<List<EpgChannelProgram>>> {
    override suspend fun emit(value: APIResponse<List<EpgChannelProgram>>) {
        if (value is APIResponse.Loading) return
        val list = (value as? APIResponse.Success)?.data.orEmpty()
        menuView.binding.apply {
            guideRecyclerView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            guideInfo.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
        if (list.isEmpty()) return
        val listener = ProgrammeGuideMenuListener(menuView, list)
        listener.onProgrammeFocus(0)
        menuView.binding.guideRecyclerView.adapter = MenuProgrammeGuideAdapter(listener).apply {
            submitList(list)
        }
    }
}

/** Logs a failed programme list fetch; the pane keeps what it showed. */
internal class ChannelProgrammeGuideErrorHandler :
    suspend (FlowCollector<APIResponse<List<EpgChannelProgram>>>, Throwable) -> Unit {
    override suspend fun invoke(
        collector: FlowCollector<APIResponse<List<EpgChannelProgram>>>,
        error: Throwable
    ) {
        Timber.e(error, "Failed to fetch the channel's programme list")
    }
}
