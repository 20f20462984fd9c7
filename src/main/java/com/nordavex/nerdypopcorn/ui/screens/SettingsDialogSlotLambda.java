/*
 * Captures the settings UI state, view model, two lists, scope, owner and a flag state so that a
 * three-argument slot can render one of two support dialog contents. invoke() casts the three
 * arguments once before branching and passes them after the captured values.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import y.b_2;
import y.w_2;

public final class SettingsDialogSlotLambda implements jb.f_2 {
    // Chooses which dialog content invoke() renders.
    public final int selector;
    public final SettingsUiState state;
    public final List items;
    public final SettingsViewModel model;
    public final List extras;
    public final ub.y_2 scope;
    public final w_2 callback;
    public final r0.a1_2 flag;

    public SettingsDialogSlotLambda(SettingsUiState state, List items, SettingsViewModel model, List extras, ub.y_2 scope, w_2 callback, r0.a1_2 flag, int selector) {
        this.selector = selector;
        this.state = state;
        this.items = items;
        this.model = model;
        this.extras = extras;
        this.scope = scope;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        b_2 composeScope = (b_2) obj;
        r0.k_2 composer = (r0.k_2) obj2;
        // Unboxing the third argument means a null value throws NullPointerException before either
        // content is chosen.
        int i = (Integer) obj3;
        switch (this.selector) {
            case 0:
                return SettingsSupportDialogsKt.supportDialogContent(state, items, model, extras, scope, callback, flag, composeScope, composer, i);
            // Selector 0 picks the primary content; any other value picks the secondary one.
            default:
                return SettingsSupportDialogsKt.supportDialogSecondaryContent(state, items, model, extras, scope, callback, flag, composeScope, composer, i);
        }
    }
}
