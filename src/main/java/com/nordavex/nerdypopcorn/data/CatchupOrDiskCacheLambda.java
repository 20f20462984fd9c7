/*
 * Puts two owner-bound callbacks behind one Function1, chosen by caseIndex. Index 0 builds a
 * catchup request from a live TV repository and a TimeZone. Any other index checks a cache File
 * for expiry against the stored timestamp.
 */
package com.nordavex.nerdypopcorn.data;

import java.io.File;
import java.util.TimeZone;

public final class CatchupOrDiskCacheLambda implements kotlin.jvm.functions.Function1 {
    public final int caseIndex;
    public final Object owner;
    public final long timestamp;

    public CatchupOrDiskCacheLambda(Object owner, long timestamp, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                return DefaultLiveTvRepository$createCatchupPlaybackRequest$2.catchupRequestFor((DefaultLiveTvRepository) this.owner, timestamp, (TimeZone) input);
            // Every index except 0 lands here, so owner must then be a SportsResponseDiskCache or
            // the cast throws ClassCastException.
            default:
                return SportsResponseDiskCache.isExpiredCacheFile((SportsResponseDiskCache) this.owner, timestamp, (File) input);
        }
    }
}
