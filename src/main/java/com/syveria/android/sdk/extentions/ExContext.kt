package com.syveria.android.sdk.extentions

import android.content.Context
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkService

/** The OMS service on the stored base URL, the one [SharedManager.apiCall] uses. */
fun Context.backendCasOmsClient(): CasOmsNetworkService = SharedManager.apiCall().service
