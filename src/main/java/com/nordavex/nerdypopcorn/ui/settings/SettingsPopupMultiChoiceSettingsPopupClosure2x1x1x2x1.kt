/*
 * Wraps selectAll as a no-argument callback over the captured MultiChoice spec and shared
 * selection map, run on each invoke.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class SettingsPopupMultiChoiceSettingsPopupClosure2x1x1x2x1(
    private val spec: SettingsPopupSpec.MultiChoice,
    private val selectedOptionIds: SnapshotStateMap<String, Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectAll(spec, selectedOptionIds)
    }
}
