/*
 * Holds one playable item: its stream URLs, display text, media and source identifiers, optional
 * logo and EPG channel.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class PlayerTarget(
    val streamUrls: List<String>,
    val title: String,
    val subtitle: String,
    val mediaId: String,
    val sourceId: String?,
    val channelId: String?,
    val logoUrl: String?,
    val epgChannelId: String?
)
