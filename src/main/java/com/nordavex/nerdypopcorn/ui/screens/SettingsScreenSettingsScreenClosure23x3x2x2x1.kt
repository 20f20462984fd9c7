/*
 * Callback that opens the playlist request-headers editor for a given source, forwarding the draft
 * text, error and edited-source-id holders to openPlaylistRequestHeadersEditor.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class SettingsScreenSettingsScreenClosure23x3x2x2x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val playlistRequestHeadersDraft: MutableState<String>,
    private val playlistRequestHeadersEditorError: MutableState<String?>,
    private val playlistRequestHeadersEditorSourceId: MutableState<String?>
) : (XtreamSource) -> Unit {
    /**
     * The source comes from each call while the holders are fixed at construction, so one instance
     * serves any source row.
     */
    override fun invoke(source: XtreamSource) = openPlaylistRequestHeadersEditor(
        keyboardController = keyboardController,
        playlistRequestHeadersDraft = playlistRequestHeadersDraft,
        playlistRequestHeadersEditorError = playlistRequestHeadersEditorError,
        playlistRequestHeadersEditorSourceId = playlistRequestHeadersEditorSourceId,
        source = source
    )
}
