/*
 * Captures enough screen state to rebuild one navigation step, and implements java.io.Serializable
 * so Java serialization can write it out.
 */
package com.nordavex.nerdypopcorn.navigation

import java.io.Serializable

data class AppNavigationSnapshot(
    val destination: AppDestination,
    val section: AppSection,
    val playerMode: PlayerMode = PlayerMode.STOPPED,
    val playerReturnDestination: AppDestination = AppDestination.Guide,
    val guide: GuideNavigationSnapshot? = null,
    val sports: SportsNavigationSnapshot? = null,
    val search: SearchNavigationSnapshot? = null,
    val movies: VodNavigationSnapshot? = null,
    val tvShows: VodNavigationSnapshot? = null,
    val settings: SettingsNavigationSnapshot? = null,
) : Serializable {
    val restoreDestination: AppDestination
        get() =
            when (destination) {
                // Returning to a player snapshot restores the screen the player was opened from,
                // Guide by default.
                AppDestination.Player -> playerReturnDestination
                else -> destination
            }
}
