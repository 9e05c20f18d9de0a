package com.syveria.android.sdk.viewmodel.repository

/**
 * Retrofit service of the VOD media API, at OmsConfiguration.vodOms.apiUrl
 * (SharedManager.mediaEndpoint). Its endpoints are declared with the VOD screens that call them.
 */
interface MediaNetworkService
