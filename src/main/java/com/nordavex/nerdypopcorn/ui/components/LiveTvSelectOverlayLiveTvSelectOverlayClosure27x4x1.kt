/*
 * Zero-argument callback that opens the audio offset editor by passing the player utility actions
 * and the original offset, draft offset and visibility holders to openAudioOffsetEditor. Because
 * the holders themselves are passed, that function can write to them.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x4x1(
    private val utilityActions: LiveTvPlayerUtilityActions,
    private val audioOffsetOriginalMs: MutableState<Int?>,
    private val audioOffsetDraftMs: MutableState<Int>,
    private val audioOffsetEditorVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openAudioOffsetEditor(
            utilityActions = utilityActions,
            audioOffsetOriginalMs = audioOffsetOriginalMs,
            audioOffsetDraftMs = audioOffsetDraftMs,
            audioOffsetEditorVisible = audioOffsetEditorVisible,
        )
    }
}
