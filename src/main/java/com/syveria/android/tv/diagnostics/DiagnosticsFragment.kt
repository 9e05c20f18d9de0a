/*
 * Runs either a single-channel or a connection-wide diagnostic through DiagnosticsViewModel and
 * renders each state it emits on a TV screen. onCreate builds the view model from fragment
 * arguments, and onViewCreated passes in any pending live-player release callback, wires the
 * buttons and starts collecting uiState. Each emission goes through renderState, which rewrites
 * the header, disabled message, run button, origin, CDN and playback step cards, overall verdict
 * and report line from that state alone, so the views carry nothing over between emissions. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.syveria.android.tv.diagnostics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsInitAction
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsLivePlayerRelease
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsPhase
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsReportStatus
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsStep
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsStepStatus
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsUiState
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsViewModel
import com.syveria.android.sdk.diagnostics.connection.HlsProbeResult
import com.syveria.android.sdk.diagnostics.connection.PlaybackProbeResult
import com.syveria.android.tv.databinding.DiagnosticsFragmentBinding
import com.syveria.android.tv.databinding.DiagnosticsStepCardBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.resources.R
import kotlinx.coroutines.launch

class DiagnosticsFragment : BaseFragment() {
    private var _binding: DiagnosticsFragmentBinding? = null
    /**
     * Throws if read while _binding is null; renderState is reached only from collection scoped to
     * viewLifecycleOwner, which stops before onDestroyView clears it.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onCreate, before any view callback, which is why the later safe calls never skip
     * in practice.
     */
    private var viewModel: DiagnosticsViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val channelId = arguments?.getString("channelId")
        // A missing reason falls back to "manual_test"; a missing channelId stays null and is
        // passed on unchanged.
        val reason = arguments?.getString("reason") ?: "manual_test"

        val initAction =
                DiagnosticsInitAction.LoadConfig(channelId, reason)
        val factory = DiagnosticsViewModel.Factory(initAction)
        // ViewModelProvider returns the existing instance for this fragment after recreation, so
        // the factory and its initAction take effect only on first creation.
        viewModel = ViewModelProvider(this, factory)[DiagnosticsViewModel::class.java]
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = DiagnosticsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the static callback into the view model only when one has been set; if it is
        // null, the view model keeps whatever callback it already had.
        DiagnosticsLivePlayerRelease.callback?.let { viewModel?.setReleaseLivePlayerCallback(it) }
        setupUi()
        observeState()
    }

    override fun onDestroyView() {
        // Clears the static holder so the callback is not kept past this view; a later
        // onViewCreated will find it null.
        DiagnosticsLivePlayerRelease.callback = null
        super.onDestroyView()
        _binding = null
    }

    private fun setupUi() {
        binding.btnBack.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        binding.btnRunDiagnostics.setOnClickListener { viewModel?.runDiagnostics() }
        // Gives D-pad focus a starting point on the run button.
        binding.btnRunDiagnostics.requestFocus()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled whenever the view drops below STARTED and restarts on each
            // return, so nothing renders while the screen is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel?.uiState?.collect { state -> renderState(state) }
            }
        }
    }

    /**
     * With a channelId set and channelName "News", the header reads the channel_diagnostics string
     * followed by ": News"; with channelName null only that string is shown.
     */
    private fun renderState(state: DiagnosticsUiState) {
        // Header
        binding.headerTitle.text =
                if (state.channelId != null) {
                    "${getString(R.string.channel_diagnostics)}${state.channelName?.let { ": $it" } ?: ""}"
                } else {
                    getString(R.string.connection_diagnostics)
                }

        // Disabled message
        val showDisabled = state.phase == DiagnosticsPhase.DISABLED || state.hlsRequired
        binding.disabledMessage.isVisible = showDisabled
        binding.disabledMessage.text =
                when {
                    state.phase == DiagnosticsPhase.DISABLED ->
                            state.disabledMessage ?: state.errorMessage
                    state.hlsRequired -> getString(R.string.diagnostics_hls_required)
                    else -> null
                }

        // Run button
        binding.btnRunDiagnostics.isEnabled =
                state.canRunDiagnostics &&
                        (state.phase == DiagnosticsPhase.IDLE || state.phase == DiagnosticsPhase.DONE)
        // During other phases, such as a run in progress, the button stays visible but disabled,
        // because isEnabled also requires IDLE or DONE.
        binding.btnRunDiagnostics.isVisible =
                state.phase != DiagnosticsPhase.DISABLED &&
                        state.phase != DiagnosticsPhase.LOADING

        // Step cards
        bindStepCard(
                binding.cardOrigin,
                getString(R.string.diagnostics_streaming_server),
                state.stepStatuses[DiagnosticsStep.ORIGIN],
                state.originResult
        )

        // A SKIPPED CDN step shows "not configured" except while LOADING; the origin card has no
        // such flag, so a SKIPPED origin falls through to the status text.
        bindStepCard(
                binding.cardCdn,
                getString(R.string.diagnostics_cdn),
                state.stepStatuses[DiagnosticsStep.CDN],
                state.cdnResult,
                notConfigured =
                        state.stepStatuses[DiagnosticsStep.CDN] == DiagnosticsStepStatus.SKIPPED &&
                                state.phase != DiagnosticsPhase.LOADING
        )

        bindPlaybackCard(state)

        // Overall
        bindOverallCard(state)

        // Report
        bindReportStatus(state)
    }

    private fun bindStepCard(
            cardBinding: DiagnosticsStepCardBinding,
            title: String,
            status: DiagnosticsStepStatus?,
            result: HlsProbeResult?,
            notConfigured: Boolean = false
    ) {
        // The card is hidden when the step has no status entry, unless it is flagged
        // notConfigured.
        cardBinding.root.isVisible = status != null || notConfigured
        cardBinding.stepTitle.text = title

        // Branch order matters: the notConfigured flag wins over RUNNING, RUNNING wins over a
        // stale result, and the bare status is used only when no result exists.
        when {
            notConfigured -> {
                cardBinding.stepStatus.text = getString(R.string.diagnostics_not_configured)
                cardBinding.stepDetails.isVisible = false
            }
            status == DiagnosticsStepStatus.RUNNING -> {
                cardBinding.stepStatus.text = getString(R.string.common_loading)
                cardBinding.stepDetails.isVisible = false
            }
            result != null -> {
                // A missing playlist result does not count against reachability
                val reachable = result.reachable && result.playlist?.ok != false
                cardBinding.stepStatus.text =
                        getString(
                                if (reachable) R.string.diagnostics_reachable
                                else R.string.diagnostics_not_reachable
                        )
                // Every line ends with a newline, and trim drops the trailing one; if throughput,
                // latency and segments are all null, the details are empty and the view is hidden.
                val details = buildString {
                    val throughput = result.throughput
                    throughput?.avgMbps?.let {
                        // A missing rating is formatted as an empty string rather than the text
                        // "null".
                        val rating = throughput.rating ?: ""
                        append(getString(R.string.diagnostics_throughput, "$it", rating))
                        append('\n')
                    }
                    result.latencyMs?.let {
                        append(
                                getString(
                                        R.string.diagnostics_latency,
                                        "$it",
                                        result.latencyRating ?: ""
                                )
                        )
                        append('\n')
                    }
                    result.segments?.let {
                        append(getString(R.string.diagnostics_segments, it.successful, it.tested))
                    }
                }.trim()
                cardBinding.stepDetails.text = details
                cardBinding.stepDetails.isVisible = details.isNotEmpty()
            }
            else -> {
                cardBinding.stepStatus.text =
                        when (status) {
                            // QUEUED shows a fixed placeholder glyph; SKIPPED or a null status
                            // leaves the text empty.
                            DiagnosticsStepStatus.QUEUED -> "\u25cb"
                            DiagnosticsStepStatus.PASSED -> getString(R.string.diagnostics_reachable)
                            DiagnosticsStepStatus.FAILED ->
                                    getString(R.string.diagnostics_not_reachable)
                            else -> ""
                        }
                cardBinding.stepDetails.isVisible = false
            }
        }
    }

    private fun bindPlaybackCard(state: DiagnosticsUiState) {
        val pb = binding.cardPlayback
        val status = state.stepStatuses[DiagnosticsStep.PLAYBACK]
        pb.root.isVisible = status != null

        // Returns before touching the text, so a hidden card keeps its last content until the next
        // status arrives.
        if (status == null) return

        pb.stepTitle.text = getString(R.string.diagnostics_playback)
        val playbackResult = state.playbackResult

        // RUNNING beats any result, a result beats SKIPPED, and any other status counts as passed
        // only when it is exactly PASSED.
        when {
            status == DiagnosticsStepStatus.RUNNING -> {
                pb.stepStatus.text = getString(R.string.common_loading)
                pb.stepDetails.isVisible = false
            }
            playbackResult != null -> {
                renderPlaybackResult(playbackResult, pb.stepStatus, pb.stepDetails)
            }
            status == DiagnosticsStepStatus.SKIPPED -> {
                pb.stepStatus.text = getString(R.string.diagnostics_not_configured)
                pb.stepDetails.isVisible = false
            }
            else -> {
                pb.stepStatus.text =
                        getString(
                                if (status == DiagnosticsStepStatus.PASSED)
                                        R.string.diagnostics_reachable
                                else R.string.diagnostics_not_reachable
                        )
                pb.stepDetails.isVisible = false
            }
        }
    }

    private fun renderPlaybackResult(
            result: PlaybackProbeResult,
            statusView: TextView,
            detailsView: TextView
    ) {
        // Counts as reachable only when playback started and no error was recorded.
        statusView.text =
                getString(
                        if (result.started && result.error == null) R.string.diagnostics_reachable
                        else R.string.diagnostics_not_reachable
                )
        val details = buildString {
            result.startupMs?.let { append("Startup: ${it}ms\n") }
            // Example: startupMs 800, bufferingMs 0 and a resolution present give two lines,
            // Startup and Resolution, with buffering left out because it is zero; these labels are
            // fixed text, not resources.
            if (result.bufferingMs > 0) append("Buffering: ${result.bufferingMs}ms\n")
            result.resolution?.let { append("Resolution: $it\n") }
            result.error?.message?.let { append(it) }
        }.trim()
        detailsView.text = details
        detailsView.isVisible = details.isNotEmpty()
    }

    private fun bindOverallCard(state: DiagnosticsUiState) {
        val overall = binding.cardOverall
        val verdict = state.verdict
        // The overall card stays hidden until the view model produces a verdict.
        overall.root.isVisible = verdict != null
        if (verdict == null) return

        overall.stepTitle.text = getString(R.string.diagnostics_overall)
        overall.stepStatus.text = verdict.rating
        overall.stepDetails.text = verdict.message
        overall.stepDetails.isVisible = verdict.message.isNotEmpty()
    }

    private fun bindReportStatus(state: DiagnosticsUiState) {
        val text =
                when (state.reportStatus) {
                    DiagnosticsReportStatus.SENT -> getString(R.string.diagnostics_report_sent)
                    DiagnosticsReportStatus.FAILED -> getString(R.string.diagnostics_report_failed)
                    DiagnosticsReportStatus.SKIPPED -> getString(R.string.diagnostics_report_skipped)
                    DiagnosticsReportStatus.PENDING -> null
                }
        binding.reportStatus.isVisible = text != null
        binding.reportStatus.text = text
    }

    /**
     * This screen asks BaseFragment to show no navigation bar.
     */
    override fun hasNavigationBar() = false
}
