/*
 * Shows one photo at a time by requesting a page of size one, with page number index + 1, from the
 * directory named in the arguments that newBundle builds. Left and right key presses on the root
 * view request the neighbouring index. index and total change only when a response carries a
 * photo, so a failed or empty response leaves the screen on the photo it showed before.
 */
package com.syveria.android.tv.fragment.photo

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.PhotoDetailFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.resources.R

/**
 * One photo of a directory, full screen, at the index the grid gave; left and right show the
 * previous and the next photo.
 */
class PhotoDetailFragment : BaseFragment() {

    private var binding: PhotoDetailFragmentBinding? = null
    /**
     * Zero-based position of the photo on screen; it starts from the argument and then changes
     * only in showPhoto's onSuccess.
     */
    private var index = 0
    /**
     * Starts at Int.MAX_VALUE so RIGHT is allowed before the first response gives the real count;
     * with total 5 and index 4, the check 4 < 4 fails and no request is made.
     */
    private var total = Int.MAX_VALUE

    override fun hasNavigationBar(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PhotoDetailFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        index = arguments?.getInt(ARG_INDEX) ?: 0
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                // Both arrows return true even at an end, so the key is consumed there instead of
                // moving focus away.
                KeyEvent.KEYCODE_DPAD_LEFT -> { if (index > 0) showPhoto(index - 1); true }
                KeyEvent.KEYCODE_DPAD_RIGHT -> { if (index < total - 1) showPhoto(index + 1); true }
                else -> false
            }
        }
        // The key listener only hears keys while the root view has focus.
        view.requestFocus()
        showPhoto(index)
    }

    /** A page of one photo is the photo at [position]. */
    private fun showPhoto(position: Int) {
        // Pages are one-based: position 0 asks for page "1" with limit "1", whose single entry is
        // the first photo; a missing directory is sent as "".
        val request = mapOf(
            "directory" to (arguments?.getString(ARG_DIRECTORY) ?: ""),
            "page" to (position + 1).toString(),
            "limit" to "1"
        )
        // Bound to the fragment's lifecycleScope; when mediaNetworkRepository() is null, no
        // request is made and nothing changes.
        SharedManager.mediaNetworkRepository()?.photos(request)?.callback(lifecycleScope) {
            onSuccess {
                val photo = it.data?.firstOrNull() ?: return@onSuccess
                // Moved only after success, so the next key press counts from the photo actually
                // shown.
                index = position
                // A response without total keeps the earlier value.
                total = it.total ?: total
                binding?.photoImageView?.loadNetworkImage(photo.url?.videoStorageUrl(), R.drawable.media_placeholder)
                binding?.textPhotoTitle?.text = photo.title
                // Position 2 with total 10 shows "3 / 10"; without total it shows "3 / ".
                binding?.textPhotoIndex?.text = "${position + 1} / ${it.total ?: ""}"
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val ARG_INDEX = "index"
        private const val ARG_DIRECTORY = "directory"

        fun newBundle(index: Int, directory: String): Bundle = bundleOf(ARG_INDEX to index, ARG_DIRECTORY to directory)
    }
}
