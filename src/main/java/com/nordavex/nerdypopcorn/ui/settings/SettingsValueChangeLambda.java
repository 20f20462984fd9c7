/*
 * Writes the argument of a one-argument callback into a captured MutableState, with caseIndex
 * deciding how: store an editor screen, store a string, or make a conditional write driven by a
 * Boolean argument.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;

public final class SettingsValueChangeLambda implements Function1 {
    public final int caseIndex;
    public final MutableState state;

    public SettingsValueChangeLambda(MutableState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                this.state.setValue((CustomThemeEditorScreen) obj);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue((String) obj);
                return Unit.INSTANCE;
            case 2:
                // Cases 2 and 3 act only on true: case 2 clears the state to null and case 3 sets
                // it to TRUE. A false argument leaves the state unchanged, and a null argument
                // throws on unboxing.
                if ((Boolean) obj) {
                    this.state.setValue(null);
                }
                return Unit.INSTANCE;
            case 3:
                if ((Boolean) obj) {
                    this.state.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            default:
                this.state.setValue((String) obj);
                return Unit.INSTANCE;
        }
    }
}
