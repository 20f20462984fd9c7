package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

/**
 * This is a no-argument callback over one state holder. Indexes 0 to 2 go to custom theme
 * handlers, 3 goes to the sports panel, and any other index goes to A.
 */
public final class ThemeStateItemLambda implements Function0 {
    public final int caseIndex;
    public final MutableState state;

    public ThemeStateItemLambda(MutableState state, int i) {
        this.caseIndex = i;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return CustomThemeSettingsPopupKt.w(this.state);
            case 1:
                return CustomThemeSettingsPopupKt.C(this.state);
            case 2:
                return CustomThemeSettingsPopupKt.y(this.state);
            case 3:
                return SportsPreferencesPanelKt.g(this.state);
            default:
                return SportsPreferencesPanelKt.A(this.state);
        }
    }
}
