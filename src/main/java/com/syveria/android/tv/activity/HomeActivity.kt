package com.syveria.android.tv.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syveria.android.sdk.SharedManager
import com.syveria.android.tv.R

/**
 * The app's single activity: it hosts the navigation graph tv_navigation_ui, which opens on the
 * loading screen.
 */
class HomeActivity : AppCompatActivity() {

    private var servicesStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)
    }

    /**
     * Starts the background work of a signed-in session once the start-up screens hand over to
     * home: the programme guide is loaded into memory for the home and channel screens. Later
     * calls during the same activity do nothing.
     */
    fun startupServices() {
        if (servicesStarted) return
        servicesStarted = true
        SharedManager.loadProgrammeGuide()
    }
}
