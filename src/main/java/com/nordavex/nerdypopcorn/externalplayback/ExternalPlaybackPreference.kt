/*
 * Pairs the playback mode with a package name, which is consulted only in PreferredApp mode.
 */
package com.nordavex.nerdypopcorn.externalplayback

import com.nordavex.nerdypopcorn.settings.ExternalPlaybackMode

data class ExternalPlaybackPreference(
    val mode: ExternalPlaybackMode,
    val packageName: String,
)
