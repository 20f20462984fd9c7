package com.nordavex.nerdypopcorn.ui.settings;

/**
 * This is a no-argument callback over one state holder. Indexes 0 to 2 go to custom theme
 * handlers, 3 goes to the sports panel, and any other index goes to A.
 */
public final class ThemeStateItemLambda implements jb.a_2 {
    public final int caseIndex;
    public final r0.a1_2 state;

    public ThemeStateItemLambda(r0.a1_2 state, int i) {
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
