package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture
import com.nordavex.nerdypopcorn.settings.LogoSettings
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlPreset
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType
import com.nordavex.nerdypopcorn.settings.ReturnToFullScreenButton
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import com.nordavex.nerdypopcorn.settings.TvGuideSettings
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper
import com.nordavex.nerdypopcorn.util.RemoteMappingUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts a recording storage write-access check unless one is already running.
 */
private fun checkRecordingWriteAccess(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    message: MutableState<String?>,
    repository: RecordingRepository
) {
    // The busy flag keeps repeated taps from starting overlapping checks; it is set before the
    // coroutine launches so a second call made before the check begins still returns early.
    if (busy.value) return
    busy.value = true
    message.value = "Connecting and checking write access…"
    scope.launch {
        // Any exception from the check becomes a status message instead of escaping the coroutine,
        // and busy is cleared on both outcomes so the check can be run again.
        message.value = runCatching { repository.checkReadWriteAccess() }
            .getOrElse { "Recording storage check failed: ${messageOrClassName(it)}" }
        busy.value = false
    }
}

private fun refreshRecordingStorage(
    scope: CoroutineScope,
    repository: RecordingRepository,
    message: MutableState<String?>
) {
    scope.launch {
        // No busy guard is used here, so overlapping refreshes may run, and the last one to finish
        // sets the message.
        message.value = runCatching { repository.readStorageStatus() }
            .getOrElse { "Storage refresh failed: ${messageOrClassName(it)}" }
    }
}

/**
 * Applies EPG behavior controls as independent updates.
 */
private fun setEpgRetention(model: SettingsViewModel, days: Int) {
    // Each EPG setter changes a single field on the current settings, so settings saved by other
    // controls are kept.
    model.applySchemaSetting("EPG retention saved") { current ->
        current.copy(epg = current.epg.copy(retentionDays = days))
    }
}

private fun setEpgStartupPreference(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("EPG startup preference saved") { current ->
        current.copy(epg = current.epg.copy(refreshOnStartup = enabled))
    }
}

private fun setEpgPlaylistChangePreference(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("EPG playlist-change preference saved") { current ->
        current.copy(epg = current.epg.copy(refreshOnPlaylistEdit = enabled))
    }
}

/**
 * Runs the manual refresh for the source currently selected in Settings.
 */
private fun refreshSourceEpg(model: SettingsViewModel, sourceId: String) {
    model.refreshSourceEpg(sourceId)
}

private fun selectEpgSource(selectedSource: MutableState<String>, sourceId: String) {
    selectedSource.value = sourceId
}

/**
 * Persists the Sports Hub automation choices through the same settings write path as other app
 * preferences.
 */
private fun setSportsHubPreferences(model: SettingsViewModel, update: SportsHubSettings) {
    model.applySchemaSetting(
        successMessage = "Sports Hub preferences saved"
    ) { current ->
        current.copy(sportsHub = update)
    }
}

private fun setAppearance(model: SettingsViewModel, appearance: AppearanceSettings, guide: TvGuideSettings) {
    model.applySchemaSetting("Appearance saved") { current ->
        current.copy(tvGuide = guide, appearance = appearance)
    }
}

private fun setLogoPreference(model: SettingsViewModel, update: LogoSettings) {
    model.applySchemaSetting("Logo preference saved") { current ->
        current.copy(logos = update)
    }
}

private fun setChannelNameCleanup(model: SettingsViewModel, update: ChannelNameCleanupSettings) {
    model.applySchemaSetting("Channel name cleanup saved") { current ->
        current.copy(channelNameCleanup = update)
    }
}

private fun setRemoteProfile(model: SettingsViewModel, preset: RemoteControlPreset) {
    model.applySchemaSetting("Remote profile saved") { current ->
        current.copy(remoteControl = RemoteKeyMapper.withProfile(current.remoteControl, preset))
    }
}

private fun setReturnButton(model: SettingsViewModel, button: ReturnToFullScreenButton) {
    model.applySchemaSetting("Return button saved") { current ->
        current.copy(remoteControl = current.remoteControl.copy(returnToFullScreenButton = button))
    }
}

private fun saveRemoteMapping(
    model: SettingsViewModel,
    remote: RemoteControlSettings,
    context: RemoteContext,
    keyCode: Int,
    action: RemoteAction,
    pressType: RemotePressType
): RemoteControlSettings? {
    // On Rejected nothing is persisted and null is returned, so the caller can keep its current
    // mapping; on Accepted the same settings that were saved are handed back for the caller's
    // local state.
    return when (
        val update = RemoteKeyMapper.withButtonMapping(remote, context, keyCode, action, pressType)
    ) {
        is RemoteMappingUpdate.Accepted -> {
            // The update lambda ignores the current remote control settings and stores
            // update.settings, which was computed from the caller's remote snapshot.
            model.applySchemaSetting("Remote control saved") { current ->
                current.copy(remoteControl = update.settings)
            }
            update.settings
        }

        is RemoteMappingUpdate.Rejected -> null
    }
}

private fun saveRemoteMappingWithoutAction(
    model: SettingsViewModel,
    remote: RemoteControlSettings,
    context: RemoteContext,
    keyCode: Int,
    pressType: RemotePressType
): RemoteControlSettings? {
    // Passing a null action asks the mapper to clear the button's binding for this context and
    // press type; the outcome is handled exactly like an assigned mapping, with Rejected saving
    // nothing.
    return when (
        val update = RemoteKeyMapper.withButtonMapping(
            remote = remote,
            context = context,
            keyCode = keyCode,
            action = null,
            pressType = pressType
        )
    ) {
        is RemoteMappingUpdate.Accepted -> {
            model.applySchemaSetting("Remote control saved") { current ->
                current.copy(remoteControl = update.settings)
            }
            update.settings
        }

        is RemoteMappingUpdate.Rejected -> null
    }
}

/**
 * Unlike the mapping saves, a reset cannot be rejected, so the updated settings are always
 * persisted and returned.
 */
private fun resetRemoteArea(
    model: SettingsViewModel,
    remote: RemoteControlSettings,
    context: RemoteContext
): RemoteControlSettings {
    // The reset is computed from the caller's remote snapshot, not from the current value inside
    // the update lambda, so the saved remote control settings are whatever this snapshot produced.
    val updated = RemoteKeyMapper.resetContext(remote, context)
    model.applySchemaSetting("Remote area reset") { current ->
        current.copy(remoteControl = updated)
    }
    return updated
}

/**
 * Saving a gesture also sets exitGestureConfigured in the general section, so both fields change
 * in a single write.
 */
private fun setExitGesture(model: SettingsViewModel, gesture: ExitConfirmationGesture) {
    model.applySchemaSetting("Exit gesture saved") { current ->
        current.copy(
            general = current.general.copy(exitGestureConfigured = true),
            remoteControl = current.remoteControl.copy(exitConfirmationGesture = gesture)
        )
    }
}

private fun onCloudSyncEnabledToggled(model: SettingsViewModel, enabled: Boolean) {
    // The enabled argument is ignored; the model flips its own stored value, so the switch must
    // reflect the model state for the two to agree.
    model.toggleCloudSyncEnabled()
}

private fun onCloudSyncFavoritesToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncFavorites()
}

private fun onCloudSyncContinueWatchingToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncContinueWatching()
}

private fun onCloudSyncRecentChannelsToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncRecentChannels()
}

private fun onCloudSyncAppSettingsToggled(model: SettingsViewModel, enabled: Boolean) {
    model.toggleCloudSyncAppSettings()
}

private fun setParentalControls(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("Parental controls saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(enabled = enabled))
    }
}

/**
 * The ids list replaces the stored blocked group list as a whole; an empty list unblocks every
 * group.
 */
private fun setBlockedGroups(model: SettingsViewModel, ids: List<String>) {
    model.applySchemaSetting("Blocked groups saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(blockedGroupIds = ids))
    }
}

/**
 * The ids list replaces the stored blocked channel list as a whole; an empty list unblocks every
 * channel.
 */
private fun setBlockedChannels(model: SettingsViewModel, ids: List<String>) {
    model.applySchemaSetting("Blocked channels saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(blockedChannelIds = ids))
    }
}

private fun setBlockedGroupPinPreference(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("Blocked group PIN preference saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(requirePinForBlockedGroups = enabled))
    }
}

private fun setAdultGroupVisibility(model: SettingsViewModel, enabled: Boolean) {
    model.applySchemaSetting("Adult group visibility saved") { current ->
        current.copy(parentalControls = current.parentalControls.copy(showAdultChannelGroups = enabled))
    }
}
