/*
 * Serves as the first sort key for merged program lists.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram

/** Orders programs by channel id. */
class ObserveProgramsChannelComparator : Comparator<EpgProgram> {
    /**
     * Ties return 0 and are left to the wrapping comparator.
     */
    override fun compare(
        a: EpgProgram,
        b: EpgProgram,
    ): Int = compareValues(a.channelId, b.channelId)
}
