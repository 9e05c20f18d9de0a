/*
 * Loads media lists, details, filters, cast groups and playback data through SharedManager's
 * repositories and republishes each result as LiveData for the screens to observe. The init block
 * picks the first loads from args.type, and later calls such as loadCategory, applyFilters,
 * setFilters and paginationLoadMore rebuild a request map and pass it through fetchMediaAll. That
 * method stores each map in _request, so paging and filter changes build on the last request sent.
 * The _page, _isLoaded and _state values together decide whether another page may be requested,
 * and list results land in _data, either replacing it or being appended to it.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.FilterObject
import com.syveria.android.sdk.model.MediaCastGroupModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.request.SubscriptionRequest
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.response.MediaDetailResponse
import com.syveria.android.sdk.network.response.SignUrlResponse
import com.syveria.android.sdk.network.retrofit.collect
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey

/**
 * The type in args decides which loads start at construction, so the Factory's args fix the
 * screen's mode for the model's whole life.
 */
internal class MediaViewModel(args: MediaViewModelParams) : ViewModel() {

    private val resources = args.resources

    private val _filter = MutableLiveData<Map<String, String>>()
    val filter: LiveData<Map<String, String>> = _filter

    private val _filterData = MutableLiveData<FilterResponse>()
    val filterData: LiveData<FilterResponse> = _filterData

    private val _categories: MutableLiveData<List<MovieCategoryFilter>> = MutableLiveData()
    val categories: LiveData<List<MovieCategoryFilter>> = _categories

    private val _filters = MutableLiveData<List<FilterObject>?>()
    val filters: LiveData<List<FilterObject>?> = _filters

    private val _movieData = MutableLiveData<MediaDataModel>()
    val movieData: LiveData<MediaDataModel> = _movieData

    /**
     * The current list page, reset to 1 whenever a new list or filter starts and advanced only by
     * paginationLoadMore.
     */
    private val _page = MutableLiveData(1)
    val page: LiveData<Int> = _page

    /**
     * True once no more pages should be requested, either because a short page arrived or because
     * the content (recommendations, genres) is not paged.
     */
    private val _isLoaded = MutableLiveData(false)
    private val isLoaded: LiveData<Boolean> = _isLoaded

    private val _state: MutableLiveData<ModelState> = MutableLiveData()
    val state: LiveData<ModelState> = _state

    /**
     * The last map sent to the media list call, kept so pagination and setFilters can resend it
     * with changes and so fetchRecommendation can reuse it.
     */
    private val _request = MutableLiveData<Map<String, String>>()
    private val request: LiveData<Map<String, String>> = _request

    private val _mediaDetailResponse = MutableLiveData<MediaDetailResponse>()
    val mediaDetailResponse: LiveData<MediaDetailResponse> = _mediaDetailResponse

    private val _data: MutableLiveData<MediaDataResponse> = MutableLiveData()
    val data: LiveData<MediaDataResponse> = _data

    private val _castGroups: MutableLiveData<List<MediaCastGroupModel>> = MutableLiveData()
    val castGroups: LiveData<List<MediaCastGroupModel>> = _castGroups

    private val _error: MutableLiveData<NetworkRequestError> = MutableLiveData()
    val error: LiveData<NetworkRequestError> = _error

    init {
        if (args.type == "media-playable") {
            mediaPlayCallback(
                mapOf(
                    "media_id" to args.mediaId,
                    "video_id" to args.videoId
                )
            )
        } else if (args.type == "home") {
            // The first category is preselected, so categoryItem below is non-null exactly when
            // the list is non-empty, and recommendations load only then.
            val categories = args.categories ?: emptyList()
            if (categories.isNotEmpty()) {
                categories.first()?.isSelected = true
            }
            _categories.value = categories
            val categoryItem = categories.firstOrNull { it.isSelected }
            if (categoryItem != null) {
                fetchRecommendation()
            }
            fetchFilters()
        } else if (args.type == "home-ott") {
            // The request must be stored before fetchFilters because fetchRecommendation reads it,
            // and the lambda runs after the filter call whether it succeeded or failed.
            _request.value = args.request
            fetchFilters {
                fetchRecommendation()
            }
        } else if (args.type == "home-casts") {
            fetchHomeCastStateGroup()
        } else {
            val id = args.mediaId
            val request = args.request
            // A media id takes precedence, so a detail load wins even when a request map was also
            // supplied.
            if (id != null) {
                fetchMediaDetail(id)
            } else if (request != null) {
                fetchMediaAll(request)
            }
        }
    }

    /**
     * Returns the current categories, or an empty list.
     * */
    fun categories(): List<MovieCategoryFilter> {
        return _categories.value ?: emptyList()
    }

    /**
     * Makes the given category the only selected one by id, resets its filter chips to the first
     * entry, then starts the matching load.
     */
    fun loadCategory(category: MovieCategoryFilter) {
        // Resetting here means page.value.toString() below always yields "1" for the new list.
        _page.value = 1
        _isLoaded.value = false
        val values = _categories.value?.onEach {
            it.isSelected = (it.id == category.id)
        } ?: emptyList()
        _categories.value = values

        val filters = _categories.value?.firstOrNull { it.isSelected }?.filters
        // set all values to false
        filters?.forEach { it.isSelected = false }
        // set first value to true
        filters?.firstOrNull()?.isSelected = true
        // assign value to filters
        _filters.value = filters

        when (category.identifier) {
            "recommendation" -> {
                // Sends whatever map _request currently holds, which is the last list request if
                // one was made.
                fetchRecommendation()
                return
            }
            "movies" -> {
                val request = mutableMapOf(
                    "limit" to "35",
                    "type" to "movies",
                    "page" to page.value.toString()
                )
                if (category.hasFilters) {
                    fetchMediaAll(withFilters(request))
                } else {
                    fetchMediaAll(request)
                }
                return
            }
            "tv-shows" -> {
                val request = mutableMapOf(
                    "limit" to "35",
                    "type" to "tv-shows",
                    "page" to page.value.toString()
                )
                if (category.hasFilters) {
                    fetchMediaAll(withFilters(request))
                } else {
                    fetchMediaAll(request)
                }
                return
            }
        }

        val request = mutableMapOf(
            "limit" to "35",
            "page" to page.value.toString()
        )

        // Only the optional fields the category actually carries are added; for example a category
        // with categoryId "12" and no tags sends limit 35, page 1 and category-id 12.
        if (category.mediaHeader) {
            request["header"] = "true"
        }
        if (category.categoryId != null) {
            request["category-id"] = category.categoryId
        }
        if (category.categoryIds != null) {
            request["category-ids"] = category.categoryIds
        }
        if (category.tags.isNotEmpty()) {
            request["tags"] = category.tags
        }
        if (category.categoryName.isNotEmpty()) {
            request["category_name"] = category.categoryName
        }

        if (category.hasFilters) {
            fetchMediaAll(withFilters(request))
        } else {
            fetchMediaAll(request)
        }
    }

    /**
     * The filter request is built only when a category is selected, and the chip selection below
     * is updated for both the genres and the listing path.
     */
    fun applyFilters(filter: FilterObject) {
        // if filter slug is genres, execute genres event.
        // set filter item to selected
        val category = _categories.value?.firstOrNull { it.isSelected } ?: return
        // Genres use their own call keyed by the selected category's tags instead of a paged list.
        if (filter.slug == "genres") {
            fetchGenres()
        } else {
            val request = mutableMapOf(
                "limit" to "35",
                "page" to "1"
            )
            if (category.identifier == "movies") {
                request["type"] = "movies"
            }
            if (category.identifier == "tv-shows") {
                request["type"] = "tv-shows"
            }
            if (filter.slug != null) {
                request["filter-by"] = filter.slug
            }
            if (category.categoryId != null) {
                // Both hyphen and underscore spellings of the id keys are sent.
                request["category-id"] = category.categoryId
                request["category_id"] = category.categoryId
            }
            if (category.categoryIds != null) {
                request["category-ids"] = category.categoryIds
                request["category_ids"] = category.categoryIds
            }
            // A category id on the filter overwrites the one taken from the category just above.
            if (filter.categoryId != null) {
                request["category-id"] = filter.categoryId
                request["category_id"] = filter.categoryId
            }
            if (category.tags.isNotEmpty()) {
                request["tags"] = category.tags
            }
            if (category.categoryName.isNotEmpty()) {
                request["category_name"] = category.categoryName
            }
            if (filter.genreId != null) {
                request["genre_id"] = filter.genreId
            }

            _page.value = 1
            if (category.hasFilters) {
                fetchMediaAll(withFilters(request))
            } else {
                fetchMediaAll(request)
            }
        }
        category.filters?.forEach {
            // A chip counts as selected only when both id and genreId match, so genre chips
            // sharing one id are still told apart.
            it.isSelected = it.id == filter.id && it.genreId == filter.genreId
        }
        _filters.value = category.filters
    }

    /**
     * on setFilter
     * setup request
     * fetch data
     * */
    fun setFilters(map: Map<String, String>) {
        _page.value = 1
        // New entries are merged over the stored filters, so keys not in map keep their earlier
        // values.
        val filters = _filter.value?.toMutableMap() ?: mutableMapOf()
        map.forEach {
            filters[it.key] = it.value
        }
        filters["page"] = _page.value.toString()
        _filter.value = filters.toMap()
        _isLoaded.value = false
        // Nothing is fetched until a list request has been made once, because the refetch resends
        // that last request.
        request.value?.also {
            fetchMediaAll(withFilters(it))
        }
    }

    /**
     * Copies the request with page forced to "1", then applies every stored filter: an empty value
     * deletes the key, anything else overwrites it. For example a request {page=3, year=1999} with
     * filters {year=2020, country=""} becomes {page=1, year=2020}.
     */
    private fun withFilters(request: Map<String, String>): MutableMap<String, String> {
        val map = request.toMutableMap().also {
            it["page"] = "1"
        }
        _filter.value?.forEach {
            if (it.value.isEmpty()) map.remove(it.key) else map[it.key] = it.value
        }
        return map
    }

    fun fetchMedia(request: Map<String, String>) {
        fetchMediaAll(request)
    }

    /**
     * The detail call asks for recommendations and packages alongside the media.
     */
    private fun fetchMediaDetail(id: String) {
        val request = mapOf(
            "recommendation" to "true",
            "packages" to "true"
        )
        SharedManager.mediaNetworkRepository()?.mediaDetail(id, request)?.collect(this) {
            onSuccess {
                when {
                    // When VOD subscriptions are enforced the detail is held back until the
                    // subscription check answers; otherwise it is marked as subscribed and
                    // published at once.
                    SharedManager.safeOmsConfiguration()
                        ?.vodOms?.subscription == true -> {
                        mediaSubscription(it.data?.uuid ?: "") { hasSubscription ->
                            it.data?.hasSubscription = hasSubscription
                            _mediaDetailResponse.value = it
                        }
                    }
                    else -> {
                        it.data?.hasSubscription = true
                        _mediaDetailResponse.value = it
                    }
                }
            }

            onError {
                _error.value = it
            }
        }
    }

    private fun mediaSubscription(
        mediaId: String,
        callback: SharedCallback<Boolean>
    ) {
        val subscriptionRequest = SubscriptionRequest(
            StoreKey.SYVERIA_DEVICE_ID.asString(),
            StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString(),
            "",
            mediaId,
            "VOD"
        )
        // A refusal publishes the detail too, without the subscription, so it can offer the purchase.
        SharedManager.apiCall().subscriptionCheck(subscriptionRequest).collect(this) {
            // Any failure of the check, whatever its cause, is reported as no subscription.
            onSuccess {
                callback.onCallback(true)
            }
            onError {
                callback.onCallback(false)
            }
        }
    }

    /**
     * Only a successful result is handled, so on failure castGroups keeps its previous value and
     * no error is published.
     */
    private fun fetchHomeCastStateGroup() {
        val request = mapOf("group-by" to "state")
        SharedManager.mediaNetworkRepository()?.casts(request)?.collect(this) {
            onSuccess {
                _castGroups.value = it
            }
        }
    }

    fun fetchRecommendation() {
        val request = request.value ?: emptyMap()
        SharedManager.mediaNetworkRepository()?.recommendation(request)?.collect(this) {
            onSuccess {
                // Recommendations are not paged, so marking the list loaded stops
                // paginationLoadMore from requesting more.
                _isLoaded.value = true
                _data.value = it
            }
        }
    }

    private fun fetchMediaAll(
        request: Map<String, String>,
        callback: SharedCallback<ModelState> = SharedCallback { _ -> }
    ) {
        // Stored before the call, so a failing request still becomes the base for the next
        // pagination attempt.
        _request.value = request
        SharedManager.mediaNetworkRepository()?.mediaList(request)?.collect(this) {
            onSuccess { response ->
                // a page shorter than the limit means there is nothing more to load
                _isLoaded.value = (response.data?.size ?: 0) < (request["limit"]?.toIntOrNull() ?: Int.MAX_VALUE)
                // The first page replaces the list, while later pages extend the current response
                // object in place and republish it.
                if (request["page"] == "1") {
                    response.loadMoreResults = false
                    _data.value = response
                } else {
                    val data = _data.value
                    val dataList = data?.data?.toMutableList() ?: mutableListOf()
                    val mediaList = response.data ?: listOf()
                    // An empty later page leaves _data untouched, and _isLoaded has already been
                    // set to true above.
                    if (mediaList.isNotEmpty()) {
                        dataList.addAll(mediaList)
                        data?.data = dataList
                        data?.loadMoreResults = true
                        _data.value = data
                    }
                    // The callback runs only for later pages, or with ERROR when a page fails. This
                    // is what returns paginationLoadMore's LOADING state to RESULTS.
                    callback.onCallback(ModelState.RESULTS)
                }
            }
            // Failures are passed only to the callback and are not published to error.
            onError {
                callback.onCallback(ModelState.ERROR)
            }
        }
    }

    /**
     * Genre results share _data with the media lists, so observers of data receive them in place
     * of a list.
     */
    private fun fetchGenres() {
        val tags = _categories.value?.firstOrNull { it.isSelected }?.tags ?: ""
        val request = mapOf("tags" to tags)
        SharedManager.mediaNetworkRepository()?.genres(request)?.collect(this) {
            onSuccess { response ->
                _isLoaded.value = true
                _data.value = response
            }
            onError {
                _error.value = it
            }
        }
    }

    /**
     * The callback, when given, receives true or false after the filter options call completes.
     */
    private fun fetchFilters(callback: SharedCallback<Boolean>? = null) {
        SharedManager.mediaNetworkRepository()?.filters(mapOf())?.collect(this) {
            onSuccess {
                _filterData.value = it
                // On success the stored country, language, rating and year values replace any
                // filters merged earlier by setFilters.
                _filter.value = mapOf(
                    "country" to StoreKey.MEDIA_FILTER_COUNTRY.asString(),
                    "language" to StoreKey.MEDIA_FILTER_LANGUAGE.asString(),
                    "rating" to StoreKey.MEDIA_FILTER_RATING.asString(),
                    "year" to StoreKey.MEDIA_FILTER_YEAR.asString(),
                )
                callback?.onCallback(true)
            }
            onError {
                callback?.onCallback(false)
            }
        }
    }

    /**
     * Skips the call while the list is complete or a page is already loading, so repeated scroll
     * events trigger at most one request at a time.
     */
    fun paginationLoadMore(position: Int) {
        if (_isLoaded.value == true || _state.value == ModelState.LOADING) {
            return
        }
        _state.value = ModelState.LOADING

        val request = _request.value?.toMutableMap()
        request?.also {
            // The page is advanced before the call, for example from 2 to 3 so page "3" is
            // requested, and is rolled back to 2 if that request fails.
            _page.value = if (_page.value != null) _page.value!!.plus(1) else 1
            it["page"] = _page.value.toString()
            fetchMediaAll(it) { result ->
                if (result == ModelState.ERROR) _page.value = _page.value?.minus(1)
                // The state goes back to RESULTS on failure as well, so a later scroll can try the
                // same page again.
                _state.value = ModelState.RESULTS
            }
        }
    }

    /**
     * Fetches the playlist by media id, or by video id when no media id is given, then checks the
     * account subscription before publishing the playlist to data.
     */
    fun mediaPlayCallback(request: Map<String, String?>) {
        val callback: SharedCallback<MediaDataResponse> = SharedCallback { response ->
            val packages = response.video?.packages?.joinToString(",") {
                it.code.toString()
            } ?: ""
            val requestParams = when {
                packages.isNotEmpty() -> mapOf("type" to "PRODUCT_PACKAGE_ADDON", "packages" to packages)
                else -> mapOf("type" to "PRODUCT_PACKAGE")
            }
            SharedManager.apiCall().authAccountSubscription(requestParams).collect(this) {
                onSuccess {
                    _data.value = response
                }
                onError {
                    val mediaPackage = response.video?.packages?.firstOrNull()
                    // When the first package has a description the error message is replaced with
                    // it; otherwise the error is marked with the subscription-expired code.
                    if (!mediaPackage?.description.isNullOrEmpty()) {
                        it.message = mediaPackage?.description ?: ""
                    } else {
                        it.errorCode = ErrorCodes.SUBSCRIPTION_EXPIRED.code
                    }
                    _error.value = it
                }
            }
        }
        // If neither id is present no request is made and no callback runs.
        request["media_id"]?.run {
            fetchMediaPlaylist(this, callback)
        } ?: request["video_id"]?.run {
            fetchVideoPlaylist(this, callback)
        }
    }

    /**
     * A signed URL is returned only through the callback, while a failure goes to error and state
     * and the callback is never called.
     */
    fun mediaUrlSignature(url: String, callback: SharedCallback<SignUrlResponse>) {
        val request = mapOf("input_url" to url, "type" to "VOD")
        SharedManager.apiCall().mediaUrlSignature(request).collect(this) {
            onSuccess {
                callback.onCallback(it)
            }

            onError {
                _error.value = it
                _state.value = ModelState.ERROR
            }
        }
    }

    private fun fetchMediaPlaylist(mediaId: String, callback: SharedCallback<MediaDataResponse>) {
        // The state moves from LOADING to RESULTS or ERROR; failures are printed but not published
        // to error.
        _state.value = ModelState.LOADING
        SharedManager.mediaNetworkRepository()?.mediaPlaylist(mediaId, mapOf())?.collect(this) {
            onSuccess {
                _state.value = ModelState.RESULTS
                callback.onCallback(it)
            }

            onError {
                _state.value = ModelState.ERROR
                it.throwable?.printStackTrace()
            }
        }
    }

    private fun fetchVideoPlaylist(videoId: String, callback: SharedCallback<MediaDataResponse>) {
        // Works like fetchMediaPlaylist but looks the playlist up by video id.
        _state.value = ModelState.LOADING
        SharedManager.mediaNetworkRepository()?.videoPlaylist(videoId, mapOf())?.collect(this) {
            onSuccess {
                _state.value = ModelState.RESULTS
                callback.onCallback(it)
            }

            onError {
                _state.value = ModelState.ERROR
                it.throwable?.printStackTrace()
            }
        }
    }

    /**
     * The toggle is sent with the stored device id; its result is ignored and failures are only
     * printed.
     */
    fun mediaFavoriteToggle(id: String) {
        SharedManager.mediaNetworkRepository()?.favoriteToggle(
            StoreKey.SYVERIA_DEVICE_ID.asString(),
            id
        )?.collect(this) {
            onSuccess {}
            onError {
                it.throwable?.printStackTrace()
            }
        }
    }

    fun videoProgressUpdate(videoId: String, position: Long, duration: Long) {
        // Position and duration are sent as decimal strings along with the stored device id.
        val params = mapOf(
            "position" to position.toString(),
            "duration" to duration.toString(),
            "device-id" to StoreKey.SYVERIA_DEVICE_ID.asString()
        )
        SharedManager.mediaNetworkRepository()?.videoProgressUpdate(
            videoId,
            params
        )?.collect(this) {
            onSuccess {
            }
            onError {
                it.throwable?.printStackTrace()
            }
        }
    }

    /**
     * Creates a MediaViewModel with the given args for any requested class, since modelClass is
     * not checked before the unchecked cast.
     */
    class Factory(private val args: MediaViewModelParams) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MediaViewModel(args) as T
        }
    }
}
