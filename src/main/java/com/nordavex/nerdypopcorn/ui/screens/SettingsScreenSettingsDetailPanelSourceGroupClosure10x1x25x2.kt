/*
 * A two-argument callback that forwards a string and a list of PlaylistEpgSource, unchanged and in
 * the same order, to updatePlaylistEpgSources on the captured target, which it casts to
 * SettingsViewModel on each call.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class SettingsScreenSettingsDetailPanelSourceGroupClosure10x1x25x2(
    value: Any,
) : (String, List<com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource>) -> Unit {
    private val actionTarget = value

    override fun invoke(
        first: String,
        second: List<com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource>,
    ) {
        (actionTarget as SettingsViewModel).updatePlaylistEpgSources(first, second)
    }
}
