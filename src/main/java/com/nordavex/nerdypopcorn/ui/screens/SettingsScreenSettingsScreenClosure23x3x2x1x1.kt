/*
 * Callback that opens the playlist user-agent editor for a given source, forwarding the draft
 * text, error and edited-source-id holders to openPlaylistUserAgentEditor.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class SettingsScreenSettingsScreenClosure23x3x2x1x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val playlistUserAgentDraft: MutableState<String>,
    private val playlistUserAgentEditorError: MutableState<String?>,
    private val playlistUserAgentEditorSourceId: MutableState<String?>
) : (XtreamSource) -> Unit {
    /**
     * The source comes from each call while the holders are fixed at construction, so one instance
     * serves any source.
     */
    override fun invoke(source: XtreamSource) = openPlaylistUserAgentEditor(
        keyboardController = keyboardController,
        playlistUserAgentDraft = playlistUserAgentDraft,
        playlistUserAgentEditorError = playlistUserAgentEditorError,
        playlistUserAgentEditorSourceId = playlistUserAgentEditorSourceId,
        source = source
    )
}
