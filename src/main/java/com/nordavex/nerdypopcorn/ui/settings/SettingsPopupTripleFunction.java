/*
 * Draws one of two checkboxes for a multi-choice row from two captured flags. Kind 0 shows
 * firstFlag as its value and any other kind shows secondFlag. Both pass the same second argument,
 * which is true only when both flags are false. For example, firstFlag true and secondFlag false
 * give false.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function3;

/**
 * Three-argument composable content callback. The arguments must be a RowScope scope, an Composer
 * composer and an Integer.
 */
public final class SettingsPopupTripleFunction implements Function3 {
    // Selects which call invoke() makes.
    public final int kind;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public SettingsPopupTripleFunction(int i, boolean firstFlag, boolean secondFlag) {
        this.kind = i;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                // Only the composer argument is used; scope and changed are ignored.
                SettingsPopupKt.MultiChoiceCheckbox(this.firstFlag, !(this.firstFlag || this.secondFlag), (Composer) composer, 0, 0);
                return Unit.INSTANCE;
            default:
                SettingsPopupKt.MultiChoiceCheckbox(this.secondFlag, !(this.firstFlag || this.secondFlag), (Composer) composer, 0, 0);
                return Unit.INSTANCE;
        }
    }
}
