package com.syveria.android.sdk

import android.app.Application
import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.model.AppConfiguration

/**
 * Base Application of the SDK. It exposes itself as [context] from onCreate on, holds the app
 * configuration fetched at start and leaves the app's identity and defaults to the subclass.
 */
abstract class CasApplication : Application() {

    companion object {
        private lateinit var instance: CasApplication

        /** The running application; set at the start of onCreate. */
        @get:JvmName("context")
        val context: CasApplication
            get() = instance

        /** Same as [context], for callers written against the getter. */
        fun getContext(): CasApplication = instance
    }

    /**
     * Configuration fetched from the OMS on the loading screen; null until that call succeeds.
     */
    var appConfiguration: AppConfiguration? = null

    override fun onCreate() {
        instance = this
        super.onCreate()
    }

    /** Platform, CAS module, player and feature flags of this app. */
    abstract fun properties(): AppProperties

    /** Stores the device id (StoreKey.SYVERIA_DEVICE_ID) that identifies this install. */
    abstract fun initDeviceId()

    /** Writes the app's default preference values; runs on every initApplication. */
    abstract fun setDefaultSettings()
}
