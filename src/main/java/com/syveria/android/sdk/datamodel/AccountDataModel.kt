package com.syveria.android.sdk.datamodel

import com.syveria.android.sdk.model.AlacarteChannel
import com.syveria.android.sdk.model.AlacartePackage
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.model.User

/** The content of the open account tab: only the field of that tab is set. */
class AccountDataModel(
    val account: User? = null,
    val packages: List<AlacartePackage>? = null,
    val channels: List<AlacarteChannel>? = null,
    val messages: List<CasMessageModel>? = null,
    val subAccounts: List<User>? = null
)
