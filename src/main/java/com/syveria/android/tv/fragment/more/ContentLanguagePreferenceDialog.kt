/*
 * A dialog for picking content languages, saved as a comma-separated string of model values. When
 * the view is created, the list comes from the OMS configuration if one exists, or else from a
 * bundled languages.json, with selection taken from the stored codes. The adapter toggles those
 * same objects, and Submit reads them back. An empty choice shows a warning; otherwise Submit
 * stores the string, resets the shared cache and notifies the listener. focusLanguageList runs
 * after setup and again on every resume.
 */
package com.syveria.android.tv.fragment.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.utils.AssetsUtil
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.LanguageFragmentBinding
import com.syveria.resources.R

class ContentLanguagePreferenceDialog : DialogFragment() {

    private var _binding: LanguageFragmentBinding? = null
    private var items: List<NameValueModel>? = null
    /**
     * Receives the joined value string on a successful submit, for example "en,hi".
     */
    private var selectionListener: SharedCallback<String>? = null

    fun setSelectionListener(listener: SharedCallback<String>) {
        selectionListener = listener
    }

    override fun getTheme(): Int {
        // Only the presence of the property matters here; its value is ignored.
        return if (SharedManager.local.properties.containsKey("dialog_transparent"))
            R.style.Theme_SyveRia_Dialog_Transparent
        else
            R.style.Theme_SyveRia_Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        this._binding = LanguageFragmentBinding.inflate(inflater, container, false)
        return this._binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A stored "en,hi" gives ["en","hi"]. With nothing stored, split returns a single empty
        // string, which is why the asset branch checks hasSaved.
        val savedCodes = StoreKey.PREFS_CONTENT_LANGUAGES.asString().split(",")
        val omsConfig = SharedManager.safeOmsConfiguration()
        // For OMS languages, selection comes only from the stored codes. Any flags the
        // configuration might carry are not used.
        val languages = if (omsConfig?.locale?.omsLanguages != null) {
            omsConfig.locale!!.omsLanguages!!.map {
                NameValueModel(it.name, it.value).apply {
                    isSelected = savedCodes.contains(it.value)
                }
            }
        } else {
            // For asset entries, selection state comes from savedCodes when any are stored, else
            // from the JSON.
            val json = AssetsUtil().readJsonFromAsset(CasApplication.context, "languages.json")
            val listType = object : TypeToken<List<NameValueModel>>() {}.type
            val hasSaved = savedCodes.any { it.isNotEmpty() }
            Gson().fromJson<List<NameValueModel>>(json, listType).onEach {
                if (hasSaved) it.isSelected = savedCodes.contains(it.value)
            }
        }
        // This is the same list handed to the adapter, so row taps change these objects and Submit
        // reads their current state.
        items = languages
        _binding?.recyclerView?.let { rv ->
            // No item animations in the language list.
            rv.itemAnimator = null
            rv.addItemDecoration(
                DpadLinearSpacingDecoration.create(resources.getDimensionPixelOffset(R.dimen.dimen8dp))
            )
            // The callback only clears the warning; the selection itself is read from items when
            // Submit is pressed.
            rv.adapter = ContentLanguageAdapter(SharedCallback {
                _binding?.textError?.isVisible = false
            }).apply { replaceList(languages) }
        }

        focusLanguageList()

        _binding?.btnSubmit?.setOnClickListener {
            // If "en" and "hi" are selected, the result is "en,hi". With none selected, the result
            // is "", which triggers the warning.
            val selected = items!!.filter { it.isSelected }
            val languagesSelected = selected.joinToString(",") { it.value }
            if (languagesSelected.isEmpty()) {
                _binding?.textError?.apiErrorMessage(getString(R.string.prefs_content_warning))
            } else {
                StoreKey.PREFS_CONTENT_LANGUAGES.putString(languagesSelected)
                // The cache is reset only after the new codes are stored, and before the listener
                // is notified.
                SharedManager.cache.resetCache()
                selectionListener?.onCallback(languagesSelected)
            }
        }
    }

    // Re-focus the language list whenever the dialog resumes.
    override fun onResume() {
        super.onResume()
        focusLanguageList()
    }

    private fun focusLanguageList() {
        // Returns early if onViewCreated has not filled items yet, or if the view has already been
        // destroyed.
        val items = this.items ?: return
        val rv    = _binding?.recyclerView  ?: return
        // If nothing is selected, indexOfFirst gives -1, which falls back to row 0.
        val targetPos = items.indexOfFirst { it.isSelected }.let { if (it >= 0) it else 0 }
        // Posting waits until the RecyclerView has processed the adapter. On an empty list the
        // bounds check skips positioning, but focus is still requested.
        rv.post {
            if (targetPos >= 0 && targetPos < (rv.adapter?.itemCount ?: 0)) {
                rv.scrollToPosition(targetPos)
                rv.setSelectedPosition(targetPos)
            }
            rv.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding along with the view. Later callbacks reach it through safe calls and
        // simply do nothing.
        _binding = null
    }
}
