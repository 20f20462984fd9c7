/*
 * Groups the recording destination name, optional active recording title, and callbacks for
 * scheduling, stopping and choosing storage.
 */
package com.nordavex.nerdypopcorn.ui.screens

private data class PlayerRecordingUiBindings(
    val destinationName: String,
    val activeRecordingTitle: String?,
    val onSchedule: (Long, Long, String, String) -> Unit,
    val onStopActive: () -> Unit,
    val onSelectInternalStorage: () -> Unit,
    val onChooseStorage: () -> Unit
)
