package com.syveria.android.sdk.viewmodel.repository

/**
 * Calls of the VOD media API, made through [service] (SharedManager.mediaNetworkRepository).
 */
class MediaNetworkRepository(val service: MediaNetworkService)
