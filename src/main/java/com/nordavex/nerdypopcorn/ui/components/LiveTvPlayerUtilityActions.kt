package com.nordavex.nerdypopcorn.ui.components

/**
 * Host actions for the player's utility controls
 * (picture-in-picture, display-mode cycle, audio-sync offset).
 */
data class LiveTvPlayerUtilityActions(
    val pictureInPictureAvailable: Boolean = false,
    val displayModeLabel: String = "Normal",
    val audioSyncOffsetMs: Int = 0,
    val onEnterPictureInPicture: () -> Unit = {},
    val onCycleDisplayMode: () -> Unit = {},
    val onPreviewAudioSyncOffset: (Int) -> Unit = {},
    val onCommitAudioSyncOffset: (Int) -> Unit = {},
)
