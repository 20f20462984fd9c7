/*
 * Groups live categories, channels, favorite channel ids, per-channel watch counts and app
 * settings into one read-only value.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.settings.AppSettings

/**
 * As a data class, two instances are equal only when all five fields are equal.
 */
internal data class LiveChannelBrowserPrewarmBase(
    val categories: List<LiveCategory>,
    val channels: List<Channel>,
    val favoriteChannelIds: Set<String>,
    val channelWatchCounts: Map<String, Int>,
    val settings: AppSettings
)
