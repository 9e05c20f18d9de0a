/*
 * Kotlin extensions that load images into an ImageView through Glide. They handle network URLs
 * with an optional error drawable, URLs sent with extra request headers and no disk caching, app
 * assets by path, and resource IDs.
 */
package com.syveria.android.sdk.extentions

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.syveria.android.sdk.utils.GlideApp

fun ImageView.loadNetworkImage(url: String?, error: Int? = null) {
    GlideApp.with(this)
        .load(url)
        .error(error)
        .into(this)
}

fun ImageView.loadGlideUrl(url: String?, headers: Map<String, String>) {
    // The header lambda returns the same map for every request, and a null url leaves glideUrl
    // null, which is then passed to load.
    val glideUrl = url?.let { GlideUrl(it) { headers } }
    GlideApp.with(this)
        .load(glideUrl)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(this)
}

fun ImageView.loadGlideUrlBitmap(url: String?, headers: Map<String, String>) {
    // Same as loadGlideUrl, but decodes the image as a Bitmap.
    val glideUrl = url?.let { GlideUrl(it) { headers } }
    GlideApp.with(this)
        .asBitmap()
        .load(glideUrl)
        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
        .into(this)
}

fun ImageView.loadAsset(assetPath: String?) {
    GlideApp.with(this)
        .load("file:///android_asset/$assetPath")
        .into(this)
}

fun ImageView.loadResource(resourceId: Int?) {
    Glide.with(this)
        .load(resourceId)
        .into(this)
}
