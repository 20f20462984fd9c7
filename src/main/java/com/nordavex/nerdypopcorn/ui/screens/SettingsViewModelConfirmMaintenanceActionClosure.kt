/*
 * Runs one confirmed maintenance action from the settings screen as a suspend closure over a
 * SettingsViewModel and a MaintenanceAction. invoke marks the UI state as saving and calls
 * perform, which calls the matching repository and returns a summary string. invoke then refreshes
 * the storage figures and shows that string, or the failure text, as the status message, which
 * also dismisses the pending confirmation.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/** Executes a confirmed destructive settings action and updates status. */
internal class SettingsViewModelConfirmMaintenanceActionClosure(
    private val model: SettingsViewModel,
    private val action: MaintenanceAction,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used, so the work runs in the caller's coroutine; clearing message
     * first drops any earlier status before the action starts.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        model._uiState.update { it.copy(isSaving = true, message = null) }
        // Any exception, including the error() calls in perform, is turned into a status message
        // rather than propagating; isSaving is reset on both paths.
        runCatching { perform() }
            .onSuccess { message ->
                model.refreshLogoCacheSize()
                model.refreshStorageUsage()
                model._uiState.update { it.withStatusMessage(message) }
            }
            .onFailure { error ->
                model.refreshStorageUsage()
                model._uiState.update { it.withStatusMessage(error.message ?: "Maintenance action failed") }
            }
    }

    private suspend fun perform(): String = when (action) {
        MaintenanceAction.ClearEpgCache -> {
            // A running guide refresh is cancelled before the cache is cleared, unlike
            // CleanUpStorage, which refuses to start in that case.
            if (model.epgRepository.refreshState.value.isRefreshing) {
                model.epgRepository.cancelRefresh("clear_epg_cache")
            }
            val removed = model.maintenanceRepository.clearEpgCache()
            model.repository.updateSettings { it.withEpgClearedMessage() }
            "EPG cache cleared ($removed programmes removed)"
        }
        MaintenanceAction.DeleteOldBackups -> {
            val deleted = model.maintenanceRepository.deleteOldBackups(5)
            "Deleted $deleted old backup files"
        }
        MaintenanceAction.ClearRecentChannels -> {
            // With no connected source, error() throws IllegalStateException and its text becomes
            // the status message.
            val sourceId = model.xtreamRepository.source.value?.id
                ?: error("Connect a source before clearing recent channels")
            model.channelLibraryRepository.clearRecentForSource(sourceId)
            "Recent channels cleared"
        }
        // Completes as a success with this message; nothing is deleted.
        MaintenanceAction.ClearSearchHistory ->
            "Search history storage is not implemented yet"
        MaintenanceAction.ClearLogosCache -> {
            val freed = model.maintenanceRepository.clearLogosCache()
            "Logo cache cleared (${formatBytes(freed)} removed)"
        }
        MaintenanceAction.CleanUpStorage -> {
            if (model.epgRepository.refreshState.value.isRefreshing) {
                error("An EPG update is running. Try cleanup after it finishes.")
            }
            // The interim text appears before the cleanup call, each progress callback then
            // overwrites it, and invoke replaces the last one with the final summary.
            model._uiState.update {
                it.copy(message = "Cleaning up unused guide data and reclaiming storage\u2026")
            }
            // Progress updates from the cleanup are shown as the status message.
            val freed = model.maintenanceRepository.cleanUpStorage(
                pastDaysToKeep = model.repository.settings.first().epg.sanitizedPastDaysToKeep,
            ) { message -> model._uiState.update { it.copy(message = message) } }
            "Storage cleanup finished: ${formatBytes(freed)} reclaimed. Personal data and current guide preserved."
        }
    }

    /**
     * Setting the message also clears isSaving and pendingMaintenanceAction, which ends the
     * confirmation flow.
     */
    private fun SettingsUiState.withStatusMessage(message: String): SettingsUiState =
        copy(isSaving = false, pendingMaintenanceAction = null, message = message)

    /**
     * Stamps the guide status text with the current time as formatted by settingsStatusTime.
     */
    private fun AppSettings.withEpgClearedMessage(): AppSettings = copy(
        epg = epg.copy(latestUpdateStatus = "EPG data cleared on ${settingsStatusTime(System.currentTimeMillis())}."),
    )
}
