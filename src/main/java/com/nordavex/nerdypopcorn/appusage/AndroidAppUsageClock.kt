/*
 * Supplies device time to usage tracking: monotonic elapsed time for durations, wall-clock
 * milliseconds for timestamps, and today's date in the default zone.
 */
package com.nordavex.nerdypopcorn.appusage

import android.os.SystemClock
import java.time.LocalDate

/**
 * Device clocks; the date key is the local calendar day as yyyy-MM-dd.
 */
object AndroidAppUsageClock : AppUsageClock {
    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    override fun epochMillis(): Long = System.currentTimeMillis()

    /**
     * LocalDate.toString is zero-padded ISO text, so the keys sort in date order.
     */
    override fun localDateKey(): String = LocalDate.now().toString()
}
