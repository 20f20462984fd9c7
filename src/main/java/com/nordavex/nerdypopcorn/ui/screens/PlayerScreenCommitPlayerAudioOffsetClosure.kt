/*
 * Writes the given offset into the playback section's audio sync field through the repository's
 * update function, while copy keeps every other current setting unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SettingsRepository
import kotlinx.coroutines.CoroutineScope

internal class PlayerScreenCommitPlayerAudioOffsetClosure(
    private val settingsRepository: SettingsRepository,
    private val normalizedOffsetMs: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        settingsRepository.updateSettings { current ->
            current.copy(playback = current.playback.copy(audioSyncOffsetMs = normalizedOffsetMs))
        }
    }
}
