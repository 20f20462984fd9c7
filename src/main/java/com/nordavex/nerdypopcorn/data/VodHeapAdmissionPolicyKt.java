/*
 * Decides whether optional VOD work may start given the heap's current headroom.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.ranges.RangesKt;

public final class VodHeapAdmissionPolicyKt {
    private static final long MIN_OPTIONAL_VOD_WORK_HEADROOM_BYTES = 33554432;

    public static final VodHeapAdmission optionalVodWorkHeapAdmission(long maxHeapBytes, long usedHeapBytes) {
        // A non-positive max heap admits the work, with every figure set to zero.
        if (maxHeapBytes <= 0) {
            return new VodHeapAdmission(true, 0L, 0L, 0L);
        }
        long usedBytes = RangesKt.coerceIn(usedHeapBytes, 0L, maxHeapBytes);
        long headroomBytes = maxHeapBytes - usedBytes;
        long usedPercent = (usedBytes * 100) / maxHeapBytes;
        // Required headroom is the larger of 32 MiB and a fifth of the max: with max 512 MiB and
        // 420 MiB used, headroom 92 MiB is below 102.4 MiB, so the work is refused at 82 percent.
        long requiredHeadroomBytes = Math.max(MIN_OPTIONAL_VOD_WORK_HEADROOM_BYTES, maxHeapBytes / 5);
        return new VodHeapAdmission(headroomBytes >= requiredHeadroomBytes, usedPercent, headroomBytes, requiredHeadroomBytes);
    }
}
