/*
 * Captures two r0.a1_2 values, a category map, a ub.y_2 and a w_2, and when invoked with no
 * arguments passes them in the same order to managedCategoriesAction for mode 0 or to
 * managedCategoriesSecondaryAction for any other mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import y.w_2;

public final class PlaylistDialogThunk implements Function0 {
    public final int mode;
    public final ub.y_2 scope;
    public final Map categories;
    public final r0.a1_2 stateA;
    public final w_2 pickerState;
    public final r0.a1_2 stateB;

    /**
     * stateA and stateB keep the constructor's first and fourth arguments. The map is stored by
     * reference, not copied.
     */
    public PlaylistDialogThunk(r0.a1_2 firstState, Map map, ub.y_2 scope, r0.a1_2 secondState, w_2 pickerState, int i) {
        this.mode = i;
        this.stateA = firstState;
        this.categories = map;
        this.scope = scope;
        this.stateB = secondState;
        this.pickerState = pickerState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return SettingsPlaylistDialogsKt.managedCategoriesAction(this.stateA, this.categories, this.scope, this.stateB, this.pickerState);
            default:
                return SettingsPlaylistDialogsKt.managedCategoriesSecondaryAction(this.stateA, this.categories, this.scope, this.stateB, this.pickerState);
        }
    }
}
