package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;

/**
 * This class is a one-argument callback that applies the received value to the captured state.
 * caseIndex picks which settings popup handler receives it.
 */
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
                // Only case 0 casts its argument to CustomThemeEditorScreen. Cases 2 and 3 cast to
                // Boolean, and the others cast to String.
                return CustomThemeSettingsPopupKt.p(this.state, (CustomThemeEditorScreen) obj);
            case 1:
                return CustomThemeSettingsPopupKt.c0((String) obj, this.state);
            case 2:
                return RemoteCustomizationSettingsPopupKt.clearRowSelection(this.state, (Boolean) obj);
            case 3:
                return SportsPreferencesPanelKt.v(this.state, (Boolean) obj);
            default:
                return SportsPreferencesPanelKt.h((String) obj, this.state);
        }
    }
}
