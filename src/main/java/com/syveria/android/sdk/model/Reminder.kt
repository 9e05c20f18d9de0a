package com.syveria.android.sdk.model

/**
 * A reminder set for a programme.
 *
 * @param remindId id of the alarm that fires the reminder.
 * @param startTime programme start, in epoch milliseconds; the reminder fires then.
 * @param stopTime programme end, in epoch milliseconds.
 * @param params what the reminder shows: type, id, title, message, icon and channel_id.
 */
data class Reminder(
    val remindId: Int,
    val startTime: Long,
    val stopTime: Long,
    val params: Map<String, String?> = emptyMap()
) {
    /** When the reminder fires. */
    val time: Long
        get() = startTime
}
