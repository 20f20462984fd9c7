/*
 * Moves focus to one end of a list of popup buttons when invoked and returns Unit. Kind 0 targets
 * the last index and any other kind targets index 0.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.jvm.functions.Function0;

import java.util.Map;

public final class SettingsPopupMapThunk implements Function0 {
    public final SnapshotStateList items;
    public final Map values;
    // Selects which call invoke() makes.
    public final int kind;

    public SettingsPopupMapThunk(SnapshotStateList items, Map map, int i) {
        this.kind = i;
        this.items = items;
        this.values = map;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> {
                // The index is computed from the list's size when invoke() runs, not at
                // construction; for an empty list it is -1.
                SettingsPopupKt.focusButton(this.items, this.values, this.items.size() - 1);
                yield Unit.INSTANCE;
            }
            default -> {
                SettingsPopupKt.focusButton(this.items, this.values, 0);
                yield Unit.INSTANCE;
            }
        };
    }
}
