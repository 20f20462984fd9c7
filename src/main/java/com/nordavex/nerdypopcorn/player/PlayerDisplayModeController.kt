/*
 * Keeps the player display mode in a StateFlow that is restored from and saved to private shared
 * preferences. initialize loads the stored name, falling back to Normal; cycle moves to the next
 * mode and saves it only when a context is passed, and apply writes in the background.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Owns the user's preferred [PlayerDisplayMode].
 */
object PlayerDisplayModeController {
    private const val PreferencesName = "nerdy_player_presentation"
    private const val DisplayModeKey = "display_mode"

    /**
     * Starts as Normal until initialize runs, so collectors see Normal before preferences are
     * read.
     */
    private val mutableMode = MutableStateFlow(PlayerDisplayMode.Normal)
    val mode: StateFlow<PlayerDisplayMode> = mutableMode.asStateFlow()

    fun initialize(context: Context) {
        val storedMode = context.applicationContext
            .getSharedPreferences(PreferencesName, Context.MODE_PRIVATE)
            .getString(DisplayModeKey, null)
        mutableMode.value = storedPlayerDisplayMode(storedMode)
    }

    fun cycle(context: Context? = null): PlayerDisplayMode {
        val nextMode = mutableMode.value.next()
        mutableMode.value = nextMode
        context?.applicationContext
            ?.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE)
            ?.edit()
            ?.putString(DisplayModeKey, nextMode.name)
            ?.apply()
        return nextMode
    }

    internal fun setForTest(mode: PlayerDisplayMode) {
        mutableMode.value = mode
    }
}
