/*
 * Lets the user create a new account profile or edit one passed in the "profile" argument.
 * onViewCreated fills the shared `profile` model from that argument or from a default kids
 * profile, then wires focus highlighting and toggles that flip flags on `profile` and redraw
 * through updateLayout. The content-rating button's text holds the current selection as a rating
 * name, which is mapped back to a code only at submit time. Submit builds an AccountProfileForm
 * and calls the update endpoint for a positive id or the create endpoint otherwise. On success it
 * sets an "AccountProfile" result and navigates up, and on failure errorView shows the message.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.network.request.AccountProfileForm
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.databinding.ProfileCreateFragmentBinding
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.android.tv.widget.utils.viewBinding

class ProfileCreateFragment : Fragment(R.layout.profile_create_fragment) {
    private val binding: ProfileCreateFragmentBinding by viewBinding(ProfileCreateFragmentBinding::bind)

    /**
     * Assigned at the start of onViewCreated, before any listener can run. The toggles mutate it
     * in place, and submit reads its flags and id.
     */
    private lateinit var profile: AccountProfileModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Edit path. The key being present does not promise a usable value, so the `!!` below
        // throws if the lookup yields null.
        if (arguments?.containsKey("profile") == true) {
            // API 33 added the typed getParcelable overload, and older releases only have the
            // untyped one.
            profile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("profile", AccountProfileModel::class.java)
            } else {
                arguments?.getParcelable<AccountProfileModel>("profile")
            }!!
            binding.inputCustomerName.setText(profile.name)
            // Shows the rating's display name when the configuration lists its code, and otherwise
            // the raw code. For example, with no configuration loaded, code "U" shows as "U".
            binding.btnContentRating.setText(
                SharedManager.safeOmsConfiguration()?.contentRatings?.firstOrNull {
                    it.code == profile.contentRating
                }?.name ?: profile.contentRating
            )
            binding.btnSubmit.setText(getString(com.syveria.resources.R.string.account_profile_update))
        } else {
            // An id of -1 marks a profile that has not been created yet
            profile = AccountProfileModel(
                id = -1,
                name = "",
                contentRating = "U",
                isKids = true,
                parentalLock = true,
            )
        }
        // Posted to run on a later main-thread pass, after all the wiring below. Because
        // updateLayout writes "U" into the rating button for kids profiles, an edited kids profile
        // shows "U" whatever rating was filled in above.
        binding.root.post {
            updateLayout()
        }

        binding.btnBack.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // A focused card gets the lighter background, and losing focus passes null to drop the
        // highlight. The three option cards repeat this pattern.
        binding.layoutKidsOption.setOnFocusChangeListener { view, bool ->
            if (bool) {
                binding.layoutKidsOption.setCardBackgroundColor(
                    ContextCompat.getColor(
                        view.context,
                        com.syveria.resources.R.color.background_lighter
                    )
                )
            } else {
                binding.layoutKidsOption.setCardBackgroundColor(null)
            }
        }

        // Flipping the flag only changes local state. Nothing reaches the server until submit.
        binding.layoutKidsOption.setOnClickListener {
            profile.isKids = !profile.isKids
            updateLayout()
        }

        binding.layoutContentRating.setOnFocusChangeListener { view, bool ->
            if (bool) {
                binding.layoutContentRating.setCardBackgroundColor(
                    ContextCompat.getColor(
                        view.context,
                        com.syveria.resources.R.color.background_lighter
                    )
                )
            } else {
                binding.layoutContentRating.setCardBackgroundColor(null)
            }
        }

        binding.layoutContentRating.setOnClickListener {
            // The rating is fixed while the profile is a kids profile, since updateLayout pins it
            // to "U".
            if (profile.isKids) {
                return@setOnClickListener
            }
            val dialog: OptionDialogFragment = OptionDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                "type", OptionDialogType.CONFIRM
            )
            bundle.putString(
                "title",
                getString(com.syveria.resources.R.string.account_profile_select_content_rating_dialog)
            )
            bundle.putString(
                "message",
                ""
            )
            // Each option uses the rating name for both fields. The list is empty when no
            // configuration is available.
            val options = SharedManager.safeOmsConfiguration()?.contentRatings?.map { item ->
                OptionListItem(item.name, item.name)
            } ?: listOf()
            bundle.putParcelableArrayList(
                "options",
                ArrayList(options)
            )
            dialog.arguments = bundle
            // The selection index points into the same `options` list, so options[i] is the rating
            // shown in the dialog. Only the name is stored, in the button text.
            dialog.setSelectionListener { i ->
                dialog.dismiss()
                binding.btnContentRating.setText(options[i].name)
            }
            dialog.show(childFragmentManager, "OptionDialog")
        }

        binding.layoutPinOption.setOnFocusChangeListener { view, bool ->
            if (bool) {
                binding.layoutPinOption.setCardBackgroundColor(
                    ContextCompat.getColor(
                        view.context,
                        com.syveria.resources.R.color.background_lighter
                    )
                )
            } else {
                binding.layoutPinOption.setCardBackgroundColor(null)
            }
        }

        binding.layoutPinOption.setOnClickListener {
            profile.parentalLock = !profile.parentalLock
            updateLayout()
        }

        binding.btnSubmit.setOnClickListener {
            // The button text is a display name, so it is looked up by name to get the code. For
            // example, with text "U" and no rating named "U", the lookup misses and the code falls
            // back to "U".
            val contentRating = binding.btnContentRating.text.toString()
            val contentRatingCode = SharedManager
                .safeOmsConfiguration()?.contentRatings?.firstOrNull {
                    it.name == contentRating
                }?.code ?: "U"
            val model = AccountProfileForm(
                name = binding.inputCustomerName.textString(),
                isKids = profile.isKids,
                parentalLock = profile.parentalLock,
                contentRating = contentRatingCode,
            )
            // Only a positive id counts as an existing profile. The -1 placeholder from the create
            // path, or any id of zero or below, goes to accountProfileCreate.
            if (profile.id > 0) {
                callback(
                    SharedManager.apiCall().accountProfileUpdate(
                        id = profile.id.toString(),
                        model = model,
                    ), lifecycleScope
                ) {
                    // Puts the button into its loading state while the request runs. The finally
                    // block resets it after either success or error.
                    onLoading {
                        binding.btnSubmit.setLoading(true)
                    }
                    onSuccess {
                        (activity as? HomeActivity)?.showNotification(
                            it.message
                                ?: getString(com.syveria.resources.R.string.account_profile_updated_successfully)
                        )
                        // The empty bundle carries no data. Its only purpose is to tell whatever
                        // listens on "AccountProfile" that a save succeeded, before navigateUp
                        // leaves this screen.
                        setFragmentResult("AccountProfile", bundleOf())
                        findNavController().navigateUp()
                    }
                    onError {
                        // A null error message hides the error text instead of showing it.
                        errorView(it.message)
                    }
                    finally {
                        binding.btnSubmit.setLoading(false)
                    }
                }
            } else {
                callback(
                    SharedManager.apiCall().accountProfileCreate(
                        model = model
                    ), lifecycleScope
                ) {
                    onLoading {
                        binding.btnSubmit.setLoading(true)
                    }
                    onSuccess {
                        (activity as? HomeActivity)?.showNotification(
                            it.message
                                ?: getString(com.syveria.resources.R.string.account_profile_updated_successfully)
                        )
                        setFragmentResult("AccountProfile", bundleOf())
                        findNavController().navigateUp()
                    }
                    onError {
                        errorView(it.message)
                    }
                    finally {
                        binding.btnSubmit.setLoading(false)
                    }
                }
            }
        }

        // Posted so focus is requested once the view is attached, which lets the remote start on
        // the name field.
        binding.inputCustomerName.post {
            binding.inputCustomerName.requestFocus()
        }
    }

    /**
     * Redraws the two yes/no button pairs from `profile`. The selected side gets the accent
     * background with black text, and the other side gets the plain background with white text. It
     * must run after every change to isKids or parentalLock, because the listeners only change the
     * flags.
     */
    private fun updateLayout() {
        if (profile.isKids) {
            binding.btnKidPositive.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutKidsOption.context,
                    com.syveria.resources.R.color.tvColorAccent
                )
            )
            binding.btnKidPositive.setTextColor(Color.BLACK)
            binding.btnKidNegative.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutKidsOption.context,
                    com.syveria.resources.R.color.background
                )
            )
            binding.btnKidNegative.setTextColor(Color.WHITE)
            // Kids profiles always show "U". This text is what submit maps to a code.
            binding.btnContentRating.setText("U")
        } else {
            binding.btnKidPositive.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutKidsOption.context,
                    com.syveria.resources.R.color.background
                )
            )
            binding.btnKidPositive.setTextColor(Color.WHITE)
            binding.btnKidNegative.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutKidsOption.context,
                    com.syveria.resources.R.color.tvColorAccent
                )
            )
            binding.btnKidNegative.setTextColor(Color.BLACK)
        }
        // The PIN pair follows the same selected and unselected colouring as the kids pair, driven
        // by parentalLock.
        if (profile.parentalLock) {
            binding.btnPinPositive.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutPinOption.context,
                    com.syveria.resources.R.color.tvColorAccent
                )
            )
            binding.btnPinPositive.setTextColor(Color.BLACK)
            binding.btnPinNegative.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutPinOption.context,
                    com.syveria.resources.R.color.background
                )
            )
            binding.btnPinNegative.setTextColor(Color.WHITE)
        } else {
            binding.btnPinPositive.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutPinOption.context,
                    com.syveria.resources.R.color.background
                )
            )
            binding.btnPinPositive.setTextColor(Color.WHITE)
            binding.btnPinNegative.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutPinOption.context,
                    com.syveria.resources.R.color.tvColorAccent
                )
            )
            binding.btnPinNegative.setTextColor(Color.BLACK)
        }
    }

    /**
     * Runs on every resume, including the return from the rating dialog, so the navigation bar is
     * hidden again each time.
     */
    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        // Records an analytics view named "Profile Create" for both create and edit modes, since
        // this label does not depend on `profile`.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Profile Create")
    }

    /**
     * A non-null message shows the error text, and null hides it. Nothing calls this on success,
     * so an earlier error stays visible until the screen is left.
     */
    private fun errorView(value: String?) {
        if (value != null) {
            binding.textError.visibility = View.VISIBLE
            binding.textError.text = value
        } else {
            binding.textError.visibility = View.GONE
        }
    }
}
