package com.syveria.android.tv.widget

import com.syveria.android.sdk.model.EpgChannel

/** The "All" category of the channel menu: by channel number, channels without one last. */
class AllChannelsComparator : Comparator<EpgChannel> {
    override fun compare(a: EpgChannel, b: EpgChannel): Int =
        compareValuesBy(a, b, { it.channelNo ?: Int.MAX_VALUE }, { it.id })
}

/** A server category of the channel menu: by channel number, then by name. */
class CategoryChannelsComparator : Comparator<EpgChannel> {
    override fun compare(a: EpgChannel, b: EpgChannel): Int =
        compareValuesBy(a, b, { it.channelNo ?: Int.MAX_VALUE }, { it.localizedName })
}
