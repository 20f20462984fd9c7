/*
 * Callback that closes the track picker through dismissTrackPicker. The two Booleans, redesigned
 * and actionsActive, are plain values fixed at construction. The six MutableState holders cover
 * the active control, the post-track action focus target and version, the menu visibility, and the
 * track-control focus target and version.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.MutableState

internal class LiveTvSelectOverlayLiveTvSelectOverlayClosure27x9x4x1(
    private val redesigned: Boolean,
    private val actionsActive: Boolean,
    private val activeTrackControl: MutableState<LiveTrackControl?>,
    private val postTrackActionFocusTarget: MutableState<LiveTrackControl?>,
    private val postTrackActionFocusRequestVersion: MutableState<Int>,
    private val trackMenuVisible: MutableState<Boolean>,
    private val trackControlFocusTarget: MutableState<LiveTrackControl?>,
    private val trackControlFocusRequestVersion: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // redesigned is passed under the name redesignEnabled. The post-track target and version
        // are the ones Closure23x1 reads, and it acts only on a non-null target and a positive
        // version.
        dismissTrackPicker(
            redesignEnabled = redesigned,
            actionsActive = actionsActive,
            activeTrackControl = activeTrackControl,
            postTrackActionFocusTarget = postTrackActionFocusTarget,
            postTrackActionFocusRequestVersion = postTrackActionFocusRequestVersion,
            trackMenuVisible = trackMenuVisible,
            trackControlFocusTarget = trackControlFocusTarget,
            trackControlFocusRequestVersion = trackControlFocusRequestVersion,
        )
    }
}
