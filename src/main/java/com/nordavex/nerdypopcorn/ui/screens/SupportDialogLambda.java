/*
 * Supplies drawn content for the support dialogs through a three-argument invoke. Kind 0 draws an
 * Xtream source row and kind 1 draws the Xtream login form, both in SettingsSupportDialogsKt.
 * state and controller are typed Object because each constructor stores different types in them,
 * and invoke casts them back per branch.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import y.b_2;

// Shared content callback for the support dialogs; kind selects which content is drawn.
public final class SupportDialogLambda implements jb.f_2 {
    public final int kind;
    public final Object state;
    public final boolean enabled;
    public final Object controller;

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        switch (kind) {
            case 0:
                // changed arrives boxed and is unboxed with intValue, so a null value throws a
                // NullPointerException. scope and composer are passed through after their casts.
                return SettingsSupportDialogsKt.xtreamSourceRowContent((XtreamSource) state, enabled, (jb.e_2) controller, (b_2) scope, (r0.k_2) composer, ((Integer) changed).intValue());
            default:
                return SettingsSupportDialogsKt.xtreamLoginFormContent(enabled, (XtreamLoginUiState) state, (XtreamLoginViewModel) controller, (b_2) scope, (r0.k_2) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Fixes kind at 0. The row function receives the source, the enabled flag and the controller
     * in that order.
     */
    public SupportDialogLambda(XtreamSource xtreamSource, boolean enabled, jb.e_2 controller) {
        kind = 0;
        state = xtreamSource;
        this.enabled = enabled;
        this.controller = controller;
    }

    public SupportDialogLambda(boolean enabled, XtreamLoginUiState xtreamLoginUiState, XtreamLoginViewModel xtreamLoginViewModel) {
        kind = 1;
        this.enabled = enabled;
        state = xtreamLoginUiState;
        controller = xtreamLoginViewModel;
    }
}
