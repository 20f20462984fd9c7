/*
 * Maps a stored name to the display mode with exactly that name, defaulting to Normal for null or
 * unknown values.
 */
@file:JvmName("PlayerDisplayModeKt")

package com.nordavex.nerdypopcorn.player

internal fun storedPlayerDisplayMode(rawValue: String?): PlayerDisplayMode =
    PlayerDisplayMode.entries.firstOrNull { mode -> mode.name == rawValue } ?: PlayerDisplayMode.Normal
