/*
 * Reports the source key, channel count and upload flag of a registration.
 */
package com.nordavex.nerdypopcorn.data

data class EpgMiddlewareChannelRegistrationResult(
    val sourceKey: String,
    val channelCount: Int,
    val uploaded: Boolean,
)
