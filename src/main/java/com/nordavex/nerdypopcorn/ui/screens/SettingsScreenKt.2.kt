package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.recording.RecordingDestination
import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private fun readRecordingDestination(state: State<RecordingDestination>): RecordingDestination = state.value

private fun readSmbRecordingLocation(state: State<SmbRecordingLocation?>): SmbRecordingLocation? = state.value

private fun readSourceFlag(state: State<Boolean>): Boolean = state.value

private fun readText(state: MutableState<String>): String = state.value

internal fun writeText(state: MutableState<String>, value: String) { state.value = value }

private fun readEnabledFlag(state: MutableState<Boolean>): Boolean = state.value

internal fun writeEnabledFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Reads intValue directly, avoiding boxing an Int through a generic State.
 */
private fun readIndex(state: MutableIntState): Int = state.intValue

private fun writeIndex(state: MutableIntState, value: Int) { state.intValue = value }

/**
 * Reads longValue directly, avoiding boxing a Long through a generic State.
 */
private fun readTimestamp(state: MutableLongState): Long = state.longValue

private fun writeTimestamp(state: MutableLongState, value: Long) { state.longValue = value }

private fun readQuery(state: MutableState<String>): String = state.value

private fun writeQuery(state: MutableState<String>, value: String) { state.value = value }

// Callback that intentionally does nothing.
private fun ignoreAction() {}

private fun saveSportsHubSettings(viewModel: SettingsViewModel, sports: SportsHubSettings) {
    // The message string is passed as the status text for this save; the lambda receives the
    // current settings and returns the updated copy, so only the sportsHub field changes and every
    // other setting is carried over.
    viewModel.applySchemaSetting("Sports Hub preferences saved") { withSportsHubSettings(sports, it) }
}

/**
 * Copying keeps all other AppSettings fields as they are; passing the same SportsHubSettings again
 * yields an equal value.
 */
private fun withSportsHubSettings(settings: SportsHubSettings, it: AppSettings): AppSettings =
    it.copy(sportsHub = settings)
