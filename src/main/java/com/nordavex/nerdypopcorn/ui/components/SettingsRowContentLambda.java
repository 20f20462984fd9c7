/*
 * Adapts a Function1 to forward its argument, with a captured callback and state, to one of two
 * handlers picked by a caller-supplied tag. Tag 0 sends a c0_2 value to
 * SettingsRowKt.onRowValueChanged, and any other tag sends a String to
 * CustomThemeSettingsPopupKt.onNameUpdated.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.settings.CustomThemeSettingsPopupKt;

import kotlin.jvm.functions.Function1;

import m1.c0_2;

import r0.a1_2;

public final class SettingsRowContentLambda implements Function1 {
    // Selects which callback this shared lambda forwards to.
    public final int arguments;
    public final a1_2 state;
    public final Function1 action;

    public SettingsRowContentLambda(Function1 action, a1_2 state, int i) {
        this.arguments = i;
        this.action = action;
        this.state = state;
    }

    @Override
    public Object invoke(Object object) {
        switch(this.arguments) {
            case 0:
                return SettingsRowKt.onRowValueChanged(this.action, this.state, ((c0_2)object));
            default:
                return CustomThemeSettingsPopupKt.onNameUpdated(this.action, this.state, ((String)object));
        }
    }
}
