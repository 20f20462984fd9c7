/*
 * Runs one reorder step on the captured menu button list when invoked, using the same reorder spec
 * and shared state each time, and returns Unit. Kind 0 moves the selected button by -1, kind 1
 * moves it by +1, and any other kind toggles its visibility.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.jvm.functions.Function0;

public final class SettingsPopupReorderThunk implements Function0 {
    public final SnapshotStateList menuButtons;
    public final SettingsPopupSpec.MenuButtonReorder reorder;
    public final MutableState state;
    // Selects which call invoke() makes.
    public final int kind;

    public SettingsPopupReorderThunk(SnapshotStateList menuButtons, SettingsPopupSpec.MenuButtonReorder menuButtonReorder, MutableState state, int i) {
        this.kind = i;
        this.menuButtons = menuButtons;
        this.reorder = menuButtonReorder;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> {
                // The offset is a signed step passed straight through; what -1 or +1 does at
                // either end of the list is decided inside moveSelected.
                SettingsPopupKt.moveSelected(this.menuButtons, this.reorder, this.state, -1);
                yield Unit.INSTANCE;
            }
            case 1 -> {
                SettingsPopupKt.moveSelected(this.menuButtons, this.reorder, this.state, 1);
                yield Unit.INSTANCE;
            }
            default -> {
                SettingsPopupKt.toggleSelectedVisibility(this.menuButtons, this.reorder, this.state);
                yield Unit.INSTANCE;
            }
        };
    }
}
