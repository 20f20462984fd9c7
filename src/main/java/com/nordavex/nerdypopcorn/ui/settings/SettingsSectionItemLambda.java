package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;

/**
 * This is a no-argument callback over one FocusRequester value. Indexes 0 to 6 go to custom theme
 * handlers, 7 to 26 go to SettingsPopupKt, and 27 and above go to the sports panel.
 */
public final class SettingsSectionItemLambda implements Function0 {
    public final int caseIndex;
    public final FocusRequester state;

    public SettingsSectionItemLambda(FocusRequester focusRequester, int i) {
        this.caseIndex = i;
        this.state = focusRequester;
    }

    @Override
    public final Object invoke() {
        // Each index is bound to one function, so inserting or reordering cases changes which
        // function existing call sites run.
        switch (this.caseIndex) {
            case 0:
                return CustomThemeSettingsPopupKt.i(this.state);
            case 1:
                return CustomThemeSettingsPopupKt.b(this.state);
            case 2:
                return CustomThemeSettingsPopupKt.J(this.state);
            case 3:
                return CustomThemeSettingsPopupKt.a(this.state);
            case 4:
                return CustomThemeSettingsPopupKt.H(this.state);
            case 5:
                return CustomThemeSettingsPopupKt.I(this.state);
            case 6:
                return CustomThemeSettingsPopupKt.l(this.state);
            case 7:
                return SettingsPopupKt.m(this.state);
            case 8:
                return SettingsPopupKt.s0(this.state);
            case 9:
                return SettingsPopupKt.H(this.state);
            case 10:
                return SettingsPopupKt.F0(this.state);
            case 11:
                return SettingsPopupKt.W0(this.state);
            case 12:
                return SettingsPopupKt.t(this.state);
            case 13:
                return SettingsPopupKt.C0(this.state);
            case 14:
                return SettingsPopupKt.Z(this.state);
            case 15:
                return SettingsPopupKt.U0(this.state);
            case 16:
                return SettingsPopupKt.u0(this.state);
            case 17:
                return SettingsPopupKt.j(this.state);
            case 18:
                return SettingsPopupKt.N(this.state);
            case 19:
                return SettingsPopupKt.p(this.state);
            case 20:
                return SettingsPopupKt.r0(this.state);
            case 21:
                return SettingsPopupKt.o(this.state);
            case 22:
                return SettingsPopupKt.w0(this.state);
            case 23:
                return SettingsPopupKt.O(this.state);
            case 24:
                return SettingsPopupKt.M(this.state);
            case 25:
                return SettingsPopupKt.U(this.state);
            case 26:
                return SettingsPopupKt.a0(this.state);
            case 27:
                return SportsPreferencesPanelKt.d(this.state);
            // Every index from 28 upward lands here, so an out-of-range index silently runs c.
            default:
                return SportsPreferencesPanelKt.c(this.state);
        }
    }
}
