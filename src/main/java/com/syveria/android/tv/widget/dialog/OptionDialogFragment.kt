/*
 * Shows a title, an optional message and the choices read from the arguments. OptionAdapter binds
 * each choice and calls back with its index, and the fragment forwards that index to
 * selectionListener. The binding exists only between onCreateView and onDestroyView.
 */
package com.syveria.android.tv.widget.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.LanguageModelHolderBinding
import com.syveria.android.tv.databinding.OptionDialogBinding
import com.syveria.resources.R

/**
 * A full-screen list of choices. Arguments: "type" ([OptionDialogType]), "title", "message" and
 * "options" (a list of [OptionListItem]). Pressing a choice reports its index to the selection
 * listener; the caller dismisses the dialog.
 */
class OptionDialogFragment : DialogFragment() {

    /**
     * Null outside the view's lifetime, so every use goes through a safe call.
     */
    private var _binding: OptionDialogBinding? = null
    private var selectionListener: SharedCallback<Int>? = null

    fun setSelectionListener(listener: SharedCallback<Int>) {
        selectionListener = listener
    }

    override fun getTheme(): Int {
        // The transparent theme is chosen whenever the key exists, whatever its value.
        return if (SharedManager.local.properties.containsKey("dialog_transparent"))
            R.style.Theme_SyveRia_Dialog_Transparent
        else
            R.style.Theme_SyveRia_Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = OptionDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.textTitle?.text = arguments?.getString("title")
        val message = arguments?.getString("message")
        _binding?.textSubTitle?.text = message
        // The subtitle is hidden when the message is missing or empty, so it takes no space.
        _binding?.textSubTitle?.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE

        // From API 33 the typed overload is used. With no arguments or no "options" key, orEmpty
        // gives an empty list and no rows.
        val options = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelableArrayList("options", OptionListItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList("options")
        }.orEmpty()

        _binding?.recyclerView?.let { rv ->
            rv.addItemDecoration(
                DpadLinearSpacingDecoration.create(resources.getDimensionPixelOffset(R.dimen.dimen8dp))
            )
            // The lambda reads selectionListener only when a click comes, so a listener set after
            // the view exists still gets clicks.
            rv.adapter = OptionAdapter(options) { selectionListener?.onCallback(it) }
            // The list opens on the choice in force, else on the first one.
            rv.setSelectedPosition(options.indexOfFirst { it.checked }.coerceAtLeast(0))
            rv.requestFocus()
        }
    }

    override fun onDestroyView() {
        // Dropping the binding lets the destroyed view go. Any later safe calls on it then do
        // nothing.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Holds a fixed list with no diffing, so the index it reports is the index in the options the
     * dialog was given.
     */
    private class OptionAdapter(
        private val options: List<OptionListItem>,
        private val callback: SharedCallback<Int>
    ) : RecyclerView.Adapter<OptionAdapter.OptionHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionHolder(
            LanguageModelHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            holder.bind(options[position])
            holder.itemView.setOnClickListener { callback.onCallback(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = options.size

        class OptionHolder(private val binding: LanguageModelHolderBinding) :
            RecyclerView.ViewHolder(binding.root), DpadViewHolder {

            fun bind(item: OptionListItem) {
                binding.textTitle.text = item.name
                binding.textTitle.setTextColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        if (item.checked) R.color.tvColorAccent else R.color.list_item_text
                    )
                )
                // Alpha hides the check mark but keeps its space, so rows line up whether they are
                // checked or not.
                binding.checked.alpha = if (item.checked) 1.0F else 0.0F
            }
        }
    }
}
