/*
 * Holds the account screen's state. At construction it builds the tab list and loads the signed-in
 * user, then fetches that user's devices and messages. The selected tab is turned into an
 * AccountDataModel and published in data. The init block runs after the field initializers, so
 * every LiveData field exists before it writes categories and starts the first request. Device and
 * message requests start only after the user is stored, because the device request reads the
 * stored username. Tab selection is a flag on each MovieCategoryFilter that is flipped in place
 * and then republished.
 */
package com.syveria.android.sdk.datamodel

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.resources.R

class AccountViewModel(args: AccountViewModelParams) : ViewModel() {
    private val resources: Resources = args.resources


    /**
     * create ignores modelClass and always returns a new AccountViewModel built from the same
     * params.
     */
    class Factory(private val args: AccountViewModelParams) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AccountViewModel(args) as T
        }
    }

    private val _categories: MutableLiveData<List<MovieCategoryFilter>> = MutableLiveData()
    val categories: LiveData<List<MovieCategoryFilter>> = _categories
    private val loadingStateLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val loadingState: LiveData<Boolean> = loadingStateLiveData
    private val _account: MutableLiveData<User?> = MutableLiveData()
    private val account: LiveData<User?> = _account
    private val _data: MutableLiveData<AccountDataModel> = MutableLiveData()
    val data: LiveData<AccountDataModel> = _data
    private val _messages: MutableLiveData<List<CasMessageModel?>?> = MutableLiveData()
    val messages: LiveData<List<CasMessageModel?>?> = _messages
    private val _devices: MutableLiveData<List<LinkDevice?>?> = MutableLiveData()
    private val devices: LiveData<List<LinkDevice?>?> = _devices

    init {
        // loadCategory compares the ids 1 to 5 to mark the selected tab, and the tags are matched
        // against the configured homeAccounts list.
        val allTabs = listOf(
            MovieCategoryFilter(
                1,
                name = resources.getString(R.string.account_tab),
                tags = "account"
            ),
            MovieCategoryFilter(
                2,
                name = resources.getString(R.string.account_sub_accounts_tab),
                tags = "sub_accounts"
            ),
            MovieCategoryFilter(
                3,
                name = resources.getString(R.string.account_packages_tab),
                tags = "packages"
            ),
            MovieCategoryFilter(
                4,
                name = resources.getString(R.string.account_channels_tab),
                tags = "channels"
            ),
            MovieCategoryFilter(
                5,
                name = resources.getString(R.string.account_notifications_tab),
                tags = "notifications"
            )
        )
        // Only the tabs enabled in the app design configuration are shown
        val filteredTabs = allTabs.filter {
            it.tags in SharedManager.local.appDesignConfiguration.homeAccounts
        }
        // The first tab left after filtering starts selected. If the configuration enables no tab,
        // the list is empty and nothing is selected.
        filteredTabs.firstOrNull()?.isSelected = true
        _categories.value = filteredTabs

        fetchAuthUserDetail()
    }

    /**
     * Returns the current LiveData value, so it is null until the account request has succeeded;
     * devices() behaves the same way for the device request.
     */
    fun account(): User? = account.value

    fun devices(): List<LinkDevice?>? = devices.value

    fun setCategories(list: List<MovieCategoryFilter>) {
        _categories.value = list

    }

    /**
     * Marks as selected only the tab with the same id, then republishes the same list so observers
     * see the changed flags. It chooses the content by comparing the tab name with the localized
     * tab titles. A name that matches no title leaves data unchanged.
     */
    fun loadCategory(category: MovieCategoryFilter) {
        val cs = categories.value ?: emptyList()
        cs.forEach {
            it.isSelected = (it.id == category.id)
        }
        _categories.value = cs
        when (category.name) {
            resources.getString(R.string.account_tab) -> {
                _data.value = AccountDataModel(account())
            }


            resources.getString(R.string.account_packages_tab) -> {
                // With no account, device or package list, the tab gets an empty list rather than
                // null.
                val packages = account()?.stbDevice?.alacartePackages?.toList() ?: emptyList()
                _data.value = AccountDataModel(packages = packages)

            }

            resources.getString(R.string.account_channels_tab) -> {
                val channels = account()?.stbDevice?.alacarteChannels?.toList() ?: emptyList()
                _data.value = AccountDataModel(channels = channels)
            }

            resources.getString(R.string.account_sub_accounts_tab) -> {
                // Sub-accounts are not fetched here, so this tab always shows an empty list.
                val subAccounts = emptyList<User>()
                _data.value = AccountDataModel(subAccounts = subAccounts)
            }

            resources.getString(R.string.account_notifications_tab) -> {
                // Null entries in the message list are dropped; for example [m1, null, m2] becomes
                // [m1, m2].
                val messages = messages.value?.filterNotNull() ?: emptyList()
                _data.value = AccountDataModel(messages = messages)
            }
        }

    }

    fun fetchAuthUserDetail() {
        // The request asks the server to include devices. On success the account tab content is
        // refreshed, and the device and message fetches start only after the user is stored.
        collect(this, SharedManager.apiCall().authAccount(mapOf("devices" to "true"))) {
            onSuccess { r ->
                _account.value = r.auth
                _data.value = AccountDataModel(account.value)
                fetchDevices()
                fetchAccountMessages()
            }
        }
    }

    private fun fetchAccountMessages() {
        collect(this, SharedManager.apiCall().authAccountMessages()) {
            onSuccess { r ->
                _messages.value = r
            }
        }
    }

    private fun fetchDevices() {
        // Without a stored user, the username sent is an empty string.
        collect(this, SharedManager.apiCall().devices(account.value?.username ?: "")) {
            onSuccess { r ->
                _devices.value = r
            }
        }
    }

    fun removeDevice(device: LinkDevice) {
        // Changes only the local list, removing the first element equal to device, and sends
        // nothing to the server. With no device list loaded, the value stays null.
        val mutableDevices = devices.value?.toMutableList()
        mutableDevices?.remove(device)
        _devices.value = mutableDevices
    }
}
