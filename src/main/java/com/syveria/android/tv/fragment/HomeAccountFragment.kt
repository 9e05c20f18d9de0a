/*
 * Builds the account screen: a category strip on the side chooses which section the main
 * DpadRecyclerView shows, and the view model's data stream decides what that list renders.
 * Category clicks go to the view model's loadCategory. The data observer checks account, packages,
 * channels, messages and sub-accounts in that order and attaches a fresh adapter for the first one
 * present, usually a ConcatAdapter of header and row adapters. Profile switching, device logout
 * and package purchase run from callbacks inside those adapters, and each either re-renders one
 * section or reloads the screen. The binding and the category adapter exist only between view
 * creation and onDestroyView, so every view access goes through nullable calls.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.AccountViewModel
import com.syveria.android.sdk.datamodel.AccountViewModelParams
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.model.AlacarteChannel
import com.syveria.android.sdk.model.AlacartePackage
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.retrofit.callback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.CasMessageAdapter
import com.syveria.android.tv.adapter.ChannelPackageHeaderAdapter
import com.syveria.android.tv.adapter.DeviceDataAdapter
import com.syveria.android.tv.adapter.headers.AccountHeaderAdapter
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.adapter.headers.PackageAlacarteHeader
import com.syveria.android.tv.adapter.holder.profile.ProfileHorizontalListAdapter
import com.syveria.android.tv.databinding.HomeAccountFragmentBinding
import com.syveria.android.tv.fragment.cas.CartFragmentDialog
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.listeners.OnCategoryItemClickListener
import com.syveria.android.tv.media.adapter.MediaCategoryAdapter
import com.syveria.android.tv.settings.header.PreferenceListHeader
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.PinMode
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import com.syveria.android.tv.R as AppR
import timber.log.Timber

/**
 * Account fragment
 */
class HomeAccountFragment : BaseFragment() {

    /**
     * Constant true. setupRecyclerView branches on it to decide whether row 0 gets its own spacing
     * decoration and whether parent alignment is reset.
     */
    private val showHeader = true
    /**
     * Created in onCreate with this fragment as owner, so it survives view recreation while the
     * fragment lives.
     */
    private var viewModel: AccountViewModel? = null
    /**
     * Set in onCreateView and cleared in onDestroyView. Callbacks that fire after the view is gone
     * see null and touch nothing.
     */
    private var binding: HomeAccountFragmentBinding? = null
    /**
     * Built on the first setPrimaryCategories call and reused after that. It is dropped together
     * with the binding.
     */
    private var mediaCategoryAdapter: MediaCategoryAdapter? = null

    /**
     * Position to restore in the main list. setupRecyclerView applies it only when it is not -1.
     */
    private var selectedPosition = -1
    /**
     * One instance is held by the fragment and handed to every profile row adapter that
     * loadAccount builds, so each re-render reuses it.
     */
    private val stateHolder = DpadStateHolder()

    override fun hasNavigationBar(): Boolean {
        // Missing arguments and a missing key both yield true.
        return this.arguments?.getBoolean("optionNavigationBar", true) ?: true
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    /**
     * Focus moves to the main list unless the arguments contain NAVIGATION_HOT_RELOAD, whatever
     * its value. With no arguments at all, the request always happens.
     */
    private fun performFocusRequest() {
        if (this.arguments == null || !this.arguments!!.containsKey("NAVIGATION_HOT_RELOAD")) {
            this.binding?.recyclerView?.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = AccountViewModelParams(resources)
        // A factory is needed because the view model takes resource-based params. Scoping to the
        // fragment returns the same instance on later onCreate calls within the same owner.
        val factory = AccountViewModel.Factory(params)
        viewModel = ViewModelProvider(this, factory).get(AccountViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        val fragmentBinding = HomeAccountFragmentBinding.inflate(inflater, container, false)
        this.binding = fragmentBinding
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Item decorations are added here, so this must run only once per created view; a second
        // call on the same view would stack another pair of spacing decorations.
        setupRecyclerView(this.binding?.recyclerView)

        // Observers are bound to viewLifecycleOwner, so they are removed with the view and
        // registered again on the next onViewCreated.
        setObservables()

        // Any result posted under the AccountProfile key re-fetches the user's details; the key
        // and bundle are ignored.
        setFragmentResultListener("AccountProfile") { _, _ ->
            viewModel?.fetchAuthUserDetail()
        }

        // Registered with viewLifecycleOwner, so it goes away with the view. While the lock layout
        // is visible, back only dismisses the lock and brings back the navigation bar that was
        // hidden for it.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Timber.v("On back pressed.")
                binding?.lockLayout?.let { lock ->
                    if (lock.visibility == View.VISIBLE) {
                        lock.dismissLayout()
                        parentActivity()?.showNavigationBar()
                        return
                    }
                }
                // The callback disables itself before popping, so later back presses are no longer
                // consumed by it.
                this.isEnabled = false
                findNavController().popBackStack()
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    override fun onResume() {
        super.onResume()
        // Records an Account view with the analytics SDK on every resume. The safe calls skip
        // recording when no shared instance is returned.
        Countly.sharedInstance()
            ?.views()
            ?.recordView("Account")
    }

    /**
     * Runs after a successful package purchase. It re-fetches the user, marks only the first
     * category as selected, pushes the list back to the view model and redraws the strip directly.
     * Example: with three categories where index 2 was selected, the flags become true, false,
     * false. A missing list becomes empty and nothing is selected.
     */
    private fun reload() {
        viewModel?.fetchAuthUserDetail()
        val items = viewModel?.categories?.value ?: listOf()
        // The flags are changed on the existing objects, so the instances the view model already
        // holds are altered before setCategories is called.
        items.forEachIndexed { index, item -> item.isSelected = index == 0 }
        viewModel?.setCategories(items)
        setPrimaryCategories(items)
    }

    private fun setObservables() {
        // Every emission goes to setPrimaryCategories, which either updates the existing adapter
        // or builds it the first time.
        this.viewModel?.categories?.observe(viewLifecycleOwner) {
            setPrimaryCategories(it)
        }

        // Each emission renders exactly one section, chosen by the first non-null field in the
        // order account, packages, channels, messages, subAccounts. A null value, or one with all
        // fields null, changes nothing. Only the account branch leaves focus where loadAccount put
        // it; every other branch sends focus back to the category strip.
        this.viewModel?.data?.observe(viewLifecycleOwner) {
            val auth = it?.account
            val packages = it?.packages
            val channels = it?.channels
            val messages = it?.messages
            val subAccounts = it?.subAccounts
            if(auth != null) {
                loadAccount(auth)
            } else if(packages != null) {
                loadPackages(packages)
                binding?.categoryRecyclerView?.requestFocus()
            } else if(channels != null) {
                loadChannels(channels)
                binding?.categoryRecyclerView?.requestFocus()
            } else if(messages != null) {
                loadMessages(messages)
                binding?.categoryRecyclerView?.requestFocus()
            } else if(subAccounts != null) {
                // The subAccounts value itself is not passed on; loadSubAccounts reads devices
                // from the view model instead.
                loadSubAccounts()
                binding?.categoryRecyclerView?.requestFocus()
            }
        }
    }

    /**
     * Renders the account header and, for non-guest users, one profile row whose last item is a
     * synthetic create entry. It runs again after a verified profile switch and rebuilds the whole
     * adapter, so the selection marks follow the new current profile.
     */
    private fun loadAccount(auth: User) {
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build()
        val concatAdapter = ConcatAdapter(config)

        val headerAdapter = AccountHeaderAdapter(auth)
        headerAdapter.menuFocusOutListener(this)
        headerAdapter.setAccountListener(::accountActionListener)
        concatAdapter.addAdapter(headerAdapter)

        if (!auth.isGuest) {
            // toMutableList makes a new list, so appending the create entry leaves the user's own
            // list untouched. A null list leaves only the create entry.
            val profiles = auth.profiles?.toMutableList() ?: mutableListOf()

            val profile = SharedManager.authContentProfile()
            // Marks every profile whose id matches the current content profile. With no current
            // profile, all are unmarked.
            profiles.forEach {
                it.setSelected(profile != null && profile.id == it.id)
            }
            // Entry with id -1 that opens profile creation. Both callbacks recognise it by its
            // add_profile tag, not by its id.
            val accountCreate = AccountProfileModel(
                -1,
                getString(R.string.account_profile_create),
                "~profile_add",
                "A",
                true,
                false,
                false
            )
            accountCreate.setTag("add_profile")
            profiles.add(accountCreate)

            val profileAdapter = ProfileHorizontalListAdapter(
                stateHolder, HorizontalListConfig(
                    enableMenu = false,
                    enableEdit = false,
                    animateFocusChanges = SharedManager.cache.animationEnable,
                    itemLayoutId = AppR.layout.profile_holder
                )
            )
            // A long press opens the profile editor with that profile as argument, except on the
            // create entry and on the default profile.
            profileAdapter.setLongPressCallback { profile ->
                if (profile.tag != "add_profile" && profile.default.not()) {
                    findNavController().navigate(
                        AppR.id.nav_profile_create,
                        androidx.core.os.bundleOf("profile" to profile)
                    )
                }
            }
            // On a short press, the create entry opens an empty profile form and the current
            // profile does nothing. Any other profile needs PIN verification before it becomes
            // active.
            profileAdapter.setCallback { profile ->
                Timber.v("${profile.id} ${profile.name}")
                if (profile.tag == "add_profile") {
                    findNavController().navigate(AppR.id.nav_profile_create)
                    return@setCallback
                }

                val authProfile = SharedManager.authContentProfile()
                if (authProfile != null && profile.id == authProfile.id) {
                    return@setCallback
                }

                // The navigation bar stays hidden while the lock is shown. It comes back in
                // nextAction or in the back handler that dismisses the lock.
                parentActivity()?.hideNavigationBar()
                binding?.lockLayout?.showLock(
                    PinMode.VERIFICATION,
                    nextAction = { action ->
                        parentActivity()?.showNavigationBar()
                        when (action) {
                            PinMode.CREATE_PIN -> {
                                Timber.v("PIN CREATE")
                            }

                            PinMode.VERIFICATION -> {
                                Timber.v("PIN VERIFICATION")
                                // Only a verification result switches the profile, shows a notice
                                // and re-renders the section. The re-render reuses the captured
                                // auth, so the profile list comes from that object while the
                                // selection marks come from the updated shared profile.
                                SharedManager.updateAccountProfile(profile)
                                parentActivity()?.showNotification(getString(R.string.account_profile_changed_successfully))
                                loadAccount(auth)
                            }
                        }
                    }
                )

            }
            concatAdapter.addAdapter(profileAdapter)

            // The adapter takes a list of rows. Here one row with id profiles holds every profile
            // plus the create entry.
            profileAdapter.submitList(
                mutableListOf(
                    ListModel(
                        id = "profiles",
                        title = getString(R.string.account_profiles),
                        description = getString(R.string.account_profiles_detail),
                        items = profiles.toMutableList(),
                    )
                )
            )
        }

        // Focus follows the same NAVIGATION_HOT_RELOAD rule as fragmentFocusEnter and is requested
        // before the adapter is swapped.
        performFocusRequest()
        this.binding?.recyclerView?.setAdapter(concatAdapter)
    }

    /**
     * Shows the account's messages, or an empty state. When the set-top device has a signature and
     * local properties contain home_account_factory_plan, the empty state appears even if messages
     * exist.
     */
    private fun loadMessages(messages: List<CasMessageModel>) {

        val deviceSignature = viewModel?.account()?.stbDevice?.signature
        if (deviceSignature != null && SharedManager.local.properties.containsKey("home_account_factory_plan")) {
            this.binding?.recyclerView?.setAdapter(
                EmptyHeaderAdapter(
                    state = EmptyStateData(
                        title = getString(
                            R.string.account_no_messages
                        ), message = getString(R.string.account_no_message_summary)
                    )
                )
            )
        } else {
            if (messages.isEmpty()) {
                this.binding?.recyclerView?.setAdapter(
                    EmptyHeaderAdapter(
                        state = EmptyStateData(
                            title = getString(
                                R.string.account_no_messages
                            ), message = getString(R.string.account_no_message_summary)
                        )
                    )
                )
            } else {
                // A new adapter is made on each call, so no diff is run against the previously
                // shown messages.
                val adapter = CasMessageAdapter()
                adapter.submitList(messages)
                this.binding?.recyclerView?.setAdapter(adapter)
            }
        }
    }

    /**
     * Renders either an empty-state row or a titled header followed by one adapter per package. A
     * purchase row is then appended when allowed. Example: with two packages and purchase allowed,
     * the concat adapter holds four children: header, package 1, package 2 and purchase.
     */
    private fun loadPackages(packages: List<AlacartePackage>) {

        val concatAdapter = ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
        )

        if (packages.isEmpty()) {
            concatAdapter.addAdapter(
                EmptyHeaderAdapter(
                    state = EmptyStateData(
                        message = getString(R.string.account_package_not_found)
                    )
                )
            )
        }

        if (packages.isNotEmpty()) {
            val packageHeader = PreferenceListHeader()
            packageHeader.setSectionTitle(getString(R.string.account_package_title))
            packageHeader.setSectionSubTitle(getString(R.string.account_package_message))
            concatAdapter.addAdapter(packageHeader)
            packages.forEach {
                concatAdapter.addAdapter(ChannelPackageHeaderAdapter(packages = it))
            }
        }
        val auth = viewModel?.account()
        // A null account counts as eligible. Only a known guest, or missing payment support, hides
        // the purchase row.
        if ((auth == null || !auth.isGuest) && SharedManager.hasPaymentSupport()) {
            val purchaseHeader = PackageAlacarteHeader(
                model = EmptyStateData(
                    primaryTitle = getString(R.string.package_purchase),
                    primaryClickListener = { view ->
                        val packageDialog = CartFragmentDialog()
                        packageDialog.callbackListener<Boolean> { success ->
                            if (success) {
                                packageDialog.dismiss()
                                reload()
                            }
                        }
                        packageDialog.show(childFragmentManager, "PackagePurchaseDialog")
                    }
                )
            )
            concatAdapter.addAdapter(purchaseHeader)
        }

        this.binding?.recyclerView?.setAdapter(concatAdapter)
    }

    /**
     * Mirrors loadPackages for channels but has no purchase row: either an empty-state row, or a
     * titled header followed by one adapter per channel.
     */
    private fun loadChannels(channels: List<AlacarteChannel>) {
        val concatAdapter =
            ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build())
        if (channels.isEmpty()) {
            concatAdapter.addAdapter(
                EmptyHeaderAdapter(
                    state = EmptyStateData(
                        message = getString(R.string.account_channels_not_found)
                    )
                )
            )
        } else {
            val packageHeader = PreferenceListHeader()
            packageHeader.setSectionTitle(getString(R.string.account_channel_title))
            packageHeader.setSectionSubTitle(getString(R.string.account_channel_message))
            concatAdapter.addAdapter(packageHeader)
            channels.forEach {
                concatAdapter.addAdapter(ChannelPackageHeaderAdapter(channels = it))
            }
        }

        this.binding?.recyclerView?.setAdapter(concatAdapter)
    }

    /**
     * Lists the linked devices from the view model, and each one offers a logout confirmation.
     * After a remote logout succeeds, the device is removed from the view model and this method
     * runs again. It rebuilds from the shorter list and shows the empty-state row once no devices
     * remain.
     */
    private fun loadSubAccounts() {
        val concatAdapter =
            ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build())

        val devices = this.viewModel?.devices() ?: listOf()
        if (devices.isEmpty()) {
            concatAdapter.addAdapter(
                EmptyHeaderAdapter(
                    state = EmptyStateData(
                        message = getString(R.string.account_linked_not_found)
                    )
                )
            )
        } else {

            // Changes the main list's focus-out rules while devices are shown. Nothing here
            // restores them when another section is rendered, so they stay on that view.
            this.binding?.recyclerView?.setFocusOutSideAllowed(false, false)
            this.binding?.recyclerView?.setFocusOutAllowed(true, false)

            val deviceDataAdapter: DeviceDataAdapter =
                DeviceDataAdapter { device ->
                    val yes = getString(R.string.logout_action_yes)
                    val no = getString(R.string.logout_action_no)
                    val options: ArrayList<OptionListItem> = arrayListOf(
                        OptionListItem("1", yes),
                        OptionListItem("2", no)
                    )
                    // The dialog reports the chosen index rather than the item id. 0 is yes, so
                    // only the first option proceeds.
                    this.showDialog(
                        device.model ?: "Device",
                        getString(R.string.logout_device),
                        options = options
                    ) { option ->
                        if (option == 0) {
                            // When the device's uuid equals the stored id of this device, the
                            // activity's full logout runs. Any other device is logged out through
                            // the API by its id.
                            if (device.uuid == StoreKey.SYVERIA_DEVICE_ID.asString()) {
                                parentActivity()?.logoutBase()
                            } else {
                                SharedManager.apiCall()
                                    .deviceLogout(
                                        username = SharedManager.authAccount()?.username ?: "",
                                        deviceId = device.id
                                    )
                                    .callback(lifecycleScope) {
                                        // Only success is handled. On failure the device stays in
                                        // the view model and in the list.
                                        onSuccess {
                                            viewModel?.removeDevice(device)
                                            loadSubAccounts()
                                        }
                                    }
                            }
                        }
                    }
                }
            deviceDataAdapter.submitList(devices)
            concatAdapter.addAdapter(deviceDataAdapter)
        }

        this.binding?.recyclerView?.setAdapter(concatAdapter)
    }

    /**
     * Maps action strings from the account header to navigation or logout. Any other string is
     * ignored.
     */
    private fun accountActionListener(action: String) {
        when (action) {
            "signup" -> {
                findNavController().navigate(AppR.id.nav_auth_mobile_email)
            }

            "login" -> {
                findNavController().navigate(AppR.id.nav_login)
            }

            "logout" -> {
                val yes = getString(R.string.logout_action_yes)
                val no = getString(R.string.logout_action_no)
                val options: ArrayList<OptionListItem> = arrayListOf(
                    OptionListItem("1", yes),
                    OptionListItem("2", no)
                )
                // Logout needs confirmation. Choosing index 0 calls the server logout, and only on
                // success does the activity's logoutBase run.
                this.showDialog(
                    getString(R.string.logout),
                    getString(R.string.logout_confirm_summary),
                    options = options
                ) { option ->
                    if (option == 0) {
                        SharedManager.apiCall()
                            .logout()
                            .callback(lifecycleScope) {
                                onSuccess {
                                    parentActivity()?.logoutBase()
                                }
                            }
                    }
                }
            }

            "redeemCode" -> {
                findNavController().navigate(AppR.id.nav_redeem_code)
            }
        }
    }

    /**
     * Set primary category items
     */
    private fun setPrimaryCategories(items: List<MovieCategoryFilter>) {
        // When the strip already has an adapter, the items are submitted and a full rebind is
        // forced. The forced rebind redraws selection flags that reload changed in place, even
        // when the submitted items are the same objects.
        if (this.binding?.categoryRecyclerView?.adapter != null) {
            mediaCategoryAdapter?.submitList(items)
            mediaCategoryAdapter?.notifyDataSetChanged()
        } else {
            // On the first call this branch builds the adapter, routes category clicks to the view
            // model's loadCategory, shows the strip and installs the key interceptor.
            mediaCategoryAdapter = MediaCategoryAdapter(object : OnCategoryItemClickListener {
                override fun onCategoryClick(category: MovieCategoryFilter) {
                    viewModel?.loadCategory(category)
                }
            })
            mediaCategoryAdapter?.submitList(items)
            this.binding?.categoryRecyclerView?.setHasFixedSize(true)
            this.binding?.categoryRecyclerView?.setAdapter(mediaCategoryAdapter)
            this.binding?.categoryRecyclerView?.setVisibility(View.VISIBLE)
            this.binding?.categoryRecyclerView?.setOnKeyInterceptListener(object :
                DpadRecyclerView.OnKeyInterceptListener {
                override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                    // Left on the first category opens the navigation bar and consumes the key.
                    // Any other key or position passes through.
                    if (binding?.categoryRecyclerView != null && binding?.categoryRecyclerView?.selectedPosition == 0 && keycodeLeftDpad(
                            event
                        )
                    ) {
                        openNavigationBar()
                        return true
                    }
                    return false
                }
            })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    /**
     * With showHeader true, two decorations split the rows by adapter position. Row 0 gets the one
     * built with 0 as its second argument, and every later row gets the default one, so each row
     * is decorated exactly once.
     */
    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        recyclerView?.let { recyclerView ->

            if (!showHeader) {
                // Without a header there is no edge alignment
                recyclerView.parentAlignment = ParentAlignment(ParentAlignment.Edge.NONE)
            }

            // Add spacing between all items
            val spacing = DpadLinearSpacingDecoration.create(
                recyclerView.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
            )
            spacing.setSpacingLookup(object : DpadSpacingLookup {
                override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                    return if (showHeader) {
                        viewHolder.absoluteAdapterPosition > 0
                    } else {
                        // If no header is visible, apply the spacing to all elements
                        true
                    }
                }
            })
            recyclerView.addItemDecoration(spacing)

            if (showHeader) {
                // Separate spacing for the header, without edge spacing
                val spacingWithoutHeader = DpadLinearSpacingDecoration
                    .create(
                        recyclerView.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing),
                        0
                    )
                spacingWithoutHeader.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                        return viewHolder.absoluteAdapterPosition == 0
                    }
                })
                recyclerView.addItemDecoration(spacingWithoutHeader)
            }
            // selectedPosition starts at -1, so no position is restored unless it has been
            // changed.
            if (selectedPosition != -1) {
                recyclerView.setSelectedPosition(selectedPosition)
            }
        }
    }

    /**
     * The key listener and the category adapter are dropped before the binding is cleared, so
     * neither keeps the old view reachable. The next onViewCreated then builds a fresh category
     * adapter, because the new strip has no adapter yet.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.binding?.categoryRecyclerView?.setOnKeyInterceptListener(null)
        this.mediaCategoryAdapter = null
        this.binding = null
    }
}
