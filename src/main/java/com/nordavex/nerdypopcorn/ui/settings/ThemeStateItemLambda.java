/*
 * Sets a captured MutableState to a fixed value when invoked: case 0 stores the Name editor
 * screen, cases 1 and 2 store the Editor screen, and case 3 and any other index store
 * Boolean.TRUE.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class ThemeStateItemLambda implements Function0 {
    public final int caseIndex;
    /**
     * The same raw MutableState type receives an editor screen for indexes 0 to 2 and a Boolean
     * otherwise; no check ties the index to the value type the state holds.
     */
    public final MutableState state;

    public ThemeStateItemLambda(MutableState state, int i) {
        this.caseIndex = i;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                this.state.setValue(CustomThemeEditorScreen.Name);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(CustomThemeEditorScreen.Editor);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(CustomThemeEditorScreen.Editor);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
