/*
 * Chooses between internal playback, a preferred external app and a player picker. A forced picker
 * wins over every mode, including Internal. PreferredApp opens the app only when its trimmed
 * package name exactly matches an installed player's.
 */
package com.nordavex.nerdypopcorn.externalplayback

import com.nordavex.nerdypopcorn.settings.ExternalPlaybackMode

fun decideExternalPlayback(
    preference: ExternalPlaybackPreference,
    installedPlayers: List<ExternalPlayerApp>,
    forcePicker: Boolean,
): ExternalPlaybackDecision {
    if (forcePicker) return ExternalPlaybackDecision.ChoosePlayer()
    return when (preference.mode) {
        ExternalPlaybackMode.Internal -> ExternalPlaybackDecision.UseInternalPlayer
        ExternalPlaybackMode.AskEveryTime -> ExternalPlaybackDecision.ChoosePlayer()
        ExternalPlaybackMode.PreferredApp -> {
            val packageName = preference.packageName.trim()
            if (installedPlayers.any { it.packageName == packageName }) {
                ExternalPlaybackDecision.OpenPlayer(packageName)
            } else {
                // A blank preferred name gives ChoosePlayer with null, so no missing app is named.
                ExternalPlaybackDecision.ChoosePlayer(
                    unavailablePackageName = packageName.takeIf { it.isNotBlank() },
                )
            }
        }
    }
}
