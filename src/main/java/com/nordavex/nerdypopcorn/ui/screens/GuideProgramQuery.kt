/*
 * Describes a program lookup: an optional source, channel ids and an epoch-millisecond range.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class GuideProgramQuery(
    val sourceId: String?,
    val channelIds: List<String>,
    val fromEpochMillis: Long,
    val toEpochMillis: Long
)
