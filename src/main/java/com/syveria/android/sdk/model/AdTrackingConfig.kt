package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Настройки батчевого трекинга событий
 */
@JsonClass(generateAdapter = true)
data class AdTrackingConfig(
    /** Режим отправки событий */
    @Json(name = "mode")
    val mode: String? = null,

    /** URL для отправки батчей событий */
    @Json(name = "batch_url")
    val batchUrl: String? = null,

    /** Размер одного батча */
    @Json(name = "batch_size")
    val batchSize: Int? = null,

    /** Интервал автосброса в миллисекундах */
    @Json(name = "flush_interval_ms")
    val flushIntervalMs: Int? = null
)
