/*
 * Result of resolving typed channel digits: rejected, or a channel index to tune.
 */
package com.nordavex.nerdypopcorn.player

internal sealed interface NumericChannelEntryResolution {
    data object Invalid : NumericChannelEntryResolution

    data class Tune(
        val channelIndex: Int,
    ) : NumericChannelEntryResolution
}
