/*
 * Shows a dialog that loads feedback options from the API into a selectable list. On submit it
 * sends the chosen values, converted with toCommaList, together with the meta map.
 * setMediaFeedbackMeta must be called before the view is created, because onViewCreated reads
 * feedback_type from meta to decide whether the diagnostics button is shown. The diagnostics
 * button turns the current selection into a reason code, passes it to onRunDiagnostics and closes
 * the dialog. A configured support URL reveals an image loaded from storage.
 */
package com.syveria.android.tv.welcome.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.databinding.MediaFeedbackDialogBinding
import com.syveria.android.tv.toCommaList
import com.syveria.resources.R

class MediaFeedbackDialog : DialogFragment() {
  private var _binding: MediaFeedbackDialogBinding? = null

  /**
   * Extra fields sent with each submission; while it stays empty, the diagnostics button is
   * hidden.
   */
  private var meta: Map<String, String> = emptyMap()
  var onRunDiagnostics: ((String) -> Unit)? = null

  fun setMediaFeedbackMeta(meta: Map<String, String>) {
    this.meta = meta
  }

  override fun getTheme(): Int {
    return R.style.Theme_SyveRia_Dialog
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return MediaFeedbackDialogBinding.inflate(inflater, container, false).apply {
      _binding = this
    }.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    getCasMediaFeedbacks()
    // Only the exact value "channel" shows the button; any other value or a missing key hides it
    // with GONE.
    val showDiagnostics = meta["feedback_type"] == "channel"
    _binding?.btnRunDiagnostics?.visibility = if (showDiagnostics) View.VISIBLE else View.GONE
    _binding?.btnRunDiagnostics?.setOnClickListener {
      onRunDiagnostics?.invoke(mapFeedbackReason())
      dismiss()
    }

    CasApplication.context.appConfiguration?.meta?.whatsappSupportUrl?.let { url ->
      _binding?.feedbackScanner?.visibility = View.VISIBLE
      _binding?.imageView?.loadNetworkImage(omsStorageUrl(url))
    }
  }

  private fun getCasMediaFeedbacks() {
    SharedManager.apiCall()
      .feedbacks()
      .callback(lifecycleScope) {
        onSuccess { result ->
          val adapter = MediaFeedbackAdapter(result)
          _binding?.recyclerView?.adapter = adapter
          // The submit listener is set only after the options load, so until then this code gives
          // the button no action.
          _binding?.btnSubmit?.setOnClickListener {
            val selected = adapter.items.filter { it.isSelected }
            // A tap with nothing selected is ignored and sends no request.
            if (selected.isNotEmpty()) {
              val feedbacks = selected.map { it.value }.toCommaList()
              // Works on a copy, so the stored meta is left unchanged; a "feedbacks" key already
              // in meta is overwritten.
              val params = meta.toMutableMap().apply { put("feedbacks", feedbacks) }
              SharedManager.apiCall()
                .feedbackSubmit(params)
                .callback(lifecycleScope) {
                  onLoading {
                    _binding?.btnSubmit?.setLoading(true)
                  }
                  onSuccess { result ->
                    (activity as? HomeActivity)?.showNotification(result.message)
                    dismiss()
                  }
                  finally {
                    // Clears the loading state that onLoading turned on.
                    _binding?.btnSubmit?.setLoading(false)
                  }
                }
            }
          }
        }
      }
  }

  // Maps the selected feedback values to a diagnostics reason code.
  private fun mapFeedbackReason(): String {
    // Values are lowercased so that "No Video" matches the check for "no video"; a missing adapter
    // yields an empty list.
    val selectedValues = (_binding?.recyclerView?.adapter as? MediaFeedbackAdapter)
      ?.items
      ?.filter { it.isSelected }
      ?.map { it.value.lowercase() }
      .orEmpty()

    // The checks run in order and the first match wins: selecting both no_video and no_audio gives
    // customer_reported_no_video, and no match gives manual_test.
    return when {
      selectedValues.any { it.contains("no_video") || it.contains("no video") } -> "customer_reported_no_video"
      selectedValues.any { it.contains("no_audio") || it.contains("no audio") } -> "customer_reported_no_audio"
      selectedValues.any { it.contains("not_playing") || it.contains("not playing") } -> "customer_reported_channel_not_playing"
      else -> "manual_test"
    }
  }
}
