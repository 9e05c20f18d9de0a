/*
 * Startup actions for a media view model: plain loads are objects, while loads carrying request
 * maps or a cast id are data classes.
 */
package com.syveria.android.sdk.viewmodel

sealed interface MediaInitAction {
    object LoadGenres : MediaInitAction
    object LoadGenreAdult : MediaInitAction
    object LoadHello : MediaInitAction
    object LoadFilters : MediaInitAction
    data class LoadRequest(val request: Map<String, String>) : MediaInitAction
    data class LoadHomeOtt(val request: Map<String, String>) : MediaInitAction
    data class LoadCastDetail(val castId: String?) : MediaInitAction
}
