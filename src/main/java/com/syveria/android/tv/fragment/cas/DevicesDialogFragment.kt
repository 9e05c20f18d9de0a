/*
 * Shows the user's linked devices in a dialog and acts on the one they pick, in one of two modes
 * chosen by the "type" argument. In session-terminate mode it lists the devices given to
 * setSessionDevices and stops a recording schedule or ends a session. Otherwise it lists the
 * devices from the arguments, refreshes them from the server and logs out the picked device. Both
 * lists leave out the device whose uuid matches the stored device ID. A success closes the dialog
 * through dismissOnSuccess, which calls the listener set by callbackListener; back closes it
 * through exitOnCancel, which calls the cancel listener.
 */
package com.syveria.android.tv.fragment.cas

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.adapter.DeviceDataAdapter
import com.syveria.android.tv.databinding.OptionDialogBinding
import com.syveria.resources.R

/**
 * Value of the "type" argument that puts onViewCreated into session-terminate mode.
 */
private const val TYPE_SESSION_TERMINATE = "session-terminate"

class DevicesDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "DevicesDialogFragment"
    }

    private var _binding: OptionDialogBinding? = null
    private var callback: SharedCallback<Boolean>? = null
    private var adapter: DeviceDataAdapter? = null
    private var sessionDevices: List<LinkDevice> = emptyList()
    /**
     * Set just before each stop request and cleared on success or error, so taps made while a
     * request is running are ignored.
     */
    private var stopInProgress: Boolean = false
    /**
     * Set by both exit paths, so exitOnCancel does nothing once the dialog has been closed either
     * way.
     */
    private var dismissedBySuccess: Boolean = false
    private var cancelListener: SharedCallback<Boolean>? = null

    /**
     * Logs the picked device out for the "username" argument, then shows the device list the
     * server returns, without the current device.
     */
    private val logOutListener = SharedCallback<LinkDevice> { device ->
        val username = arguments?.getString("username").orEmpty()
        SharedManager
            .apiCall()
            .deviceLogout(username, device.id)
            .callback(lifecycleScope) { callback ->
                callback.onSuccess { response ->
                    val nextDevices = filterDevices(response.devices).orEmpty()
                    adapter?.submitList(nextDevices)
                    _binding?.recyclerView?.adapter = adapter
                    // Closes only once a slot is free: with maxActiveDevice 3 and 2 devices left
                    // the dialog closes, but with 3 left it stays open.
                    if (response.maxActiveDevice > nextDevices.size) {
                        dismissOnSuccess()
                    }
                }
            }
    }

    /**
     * Picks one of two server calls, and at most one stop request can run at a time.
     */
    private val sessionTerminateListener = SharedCallback<LinkDevice> { device ->
        if (stopInProgress) return@SharedCallback

        if (device.isRecording) {
            // The schedule is keyed by ulid, or by uuid when ulid is null; a blank key sends
            // nothing.
            val scheduleId = device.ulid ?: device.uuid
            if (scheduleId.isNullOrBlank()) return@SharedCallback

            stopInProgress = true
            SharedManager
                .apiCall()
                .recordingScheduleDelete(scheduleId)
                .callback(lifecycleScope) { callback ->
                    callback.onSuccess {
                        stopInProgress = false
                        dismissOnSuccess()
                    }
                    callback.onError { stopInProgress = false }
                }
            // Returns here so that a recording device never also gets a session terminate request.
            return@SharedCallback
        }

        val params = device.sessionTerminateRequest()
        // Empty request parameters send nothing and leave stopInProgress false.
        if (params.isEmpty()) return@SharedCallback

        stopInProgress = true
        SharedManager
            .apiCall()
            .deviceSessionTerminate(params)
            .callback(lifecycleScope) { callback ->
                callback.onSuccess {
                    stopInProgress = false
                    dismissOnSuccess()
                }
                callback.onError { stopInProgress = false }
            }
    }

    fun callbackListener(callback: SharedCallback<Boolean>) {
        this.callback = callback
    }

    /** Runs when the dialog is left without success (back), not after a session was stopped. */
    fun setCancelListener(listener: SharedCallback<Boolean>) {
        cancelListener = listener
    }

    /**
     * Stores the list shown in session-terminate mode. It must be called before onViewCreated,
     * which submits this list only once.
     */
    fun setSessionDevices(
        limit: Int,
        devices: List<LinkDevice>
    ) {
        sessionDevices = devices
    }

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = OptionDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Heading title
        _binding?.textTitle?.text = arguments?.getString("title")

        // Heading message
        _binding?.textSubTitle?.text = arguments?.getString("message")

        // Recycler view
        _binding?.recyclerView?.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
            )
        )

        val isSessionTerminate = arguments?.getString("type") == TYPE_SESSION_TERMINATE
        // Session-terminate mode hides the hint, uses sessionTerminateListener and makes no server
        // fetch.
        if (isSessionTerminate) {
            _binding?.listHint?.visibility = View.GONE
            adapter = DeviceDataAdapter(sessionTerminateListener)
            adapter?.submitList(sessionDevices)
            _binding?.recyclerView?.adapter = adapter
            return
        }

        _binding?.listHint?.text = getString(R.string.account_link_device_logout_summary)
        _binding?.listHint?.visibility = View.VISIBLE

        // Get the device list from the arguments
        val devices = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelableArrayList<LinkDevice>(
                "devices",
                LinkDevice::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList("devices")
        }

        // Initialize the adapter
        adapter = DeviceDataAdapter(logOutListener)
        // The list from the arguments appears at once; fetchDevices later replaces it with the
        // list from the server.
        adapter?.submitList(filterDevices(devices))
        _binding?.recyclerView?.adapter = adapter
        fetchDevices()
    }

    override fun onResume() {
        super.onResume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Account Devices")
    }

    /**
     * Back or a tap outside the dialog cancels it, which ends up in exitOnCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        exitOnCancel()
    }

    private fun dismissOnSuccess() {
        dismissedBySuccess = true
        callback?.onCallback(true)
        dismissAllowingStateLoss()
    }

    /**
     * Calls the cancel listener at most once, and never after dismissOnSuccess has run.
     */
    private fun exitOnCancel() {
        if (dismissedBySuccess) return
        dismissedBySuccess = true
        cancelListener?.onCallback(true)
        dismissAllowingStateLoss()
    }

    private fun filterDevices(devices: List<LinkDevice>?): List<LinkDevice>? {
        // A null input gives null, so the caller decides whether to use an empty list instead.
        return devices?.filter { item ->
            item.uuid != StoreKey.SYVERIA_DEVICE_ID.asString()
        }
    }

    /**
     * Only a success replaces the list; on failure the list from the arguments stays on screen.
     */
    private fun fetchDevices() {
        val username = arguments?.getString("username").orEmpty()
        SharedManager
            .apiCall()
            .devices(username)
            .callback(lifecycleScope) { callback ->
                callback.onSuccess { liveDevices ->
                    adapter?.submitList(filterDevices(liveDevices))
                    _binding?.recyclerView?.adapter = adapter
                }
            }
    }
}
