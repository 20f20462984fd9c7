/*
 * One guide programme on a channel, timed in epoch milliseconds.
 */
package com.nordavex.nerdypopcorn.domain

data class EpgProgram(
    val channelId: String,
    val title: String,
    val description: String?,
    val startsAtEpochMillis: Long,
    val endsAtEpochMillis: Long
)
