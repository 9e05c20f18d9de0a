package com.syveria.android.tv.viewmodel

import android.content.res.Resources

/**
 * resources gives the localized row titles.
 */
data class HomeDataViewModelParams(
    val resources: Resources
)
