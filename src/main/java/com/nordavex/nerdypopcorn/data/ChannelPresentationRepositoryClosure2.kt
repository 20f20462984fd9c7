/*
 * Rebuilds the local logo index whenever the logos folder URI or the inexact matching flag
 * changes, and stores it in the repository state.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

internal class ChannelPresentationRepositoryClosure2(
    private val settingsRepository: SettingsRepository,
    private val repository: ChannelPresentationRepository,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        settingsRepository.settings
            .map {
                // distinctUntilChanged compares these keys by value, so changes to other settings
                // skip the folder scan.
                ChannelPresentationRepository.LocalLogoSettingsKey(
                    it.logos.logosFolderUri,
                    it.logos.inexactFilenameMatching,
                )
            }
            .distinctUntilChanged()
            .collect { key ->
                // Scanning the logo folder touches the content resolver, so keep it off the caller's thread.
                val index = withContext(Dispatchers.IO) {
                    buildLocalLogoIndex(repository.contentResolver, key.folderUri)
                }
                // Only the index field is replaced, leaving EPG logos and the other state fields
                // untouched.
                repository._state.update { it.copy(localLogoIndex = index) }
            }
    }
}
