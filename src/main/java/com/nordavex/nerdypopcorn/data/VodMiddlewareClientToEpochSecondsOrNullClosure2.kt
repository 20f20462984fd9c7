/*
 * Converts a Date to a Long holding its epoch milliseconds from Date.time.
 */
package com.nordavex.nerdypopcorn.data

import java.util.Date

internal object VodMiddlewareClientToEpochSecondsOrNullClosure2 : (Date) -> Long {
    override fun invoke(date: Date): Long = date.time
}
