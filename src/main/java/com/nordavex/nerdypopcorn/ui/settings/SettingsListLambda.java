/*
 * Wraps a settings action list and its lookup map into a no-argument callback: kind 0 focuses the
 * last action, and every other kind, negatives included, focuses the first. Both pass the same two
 * values to SettingsPopupKt.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.Map;

public final class SettingsListLambda implements Function0 {
    public final int kind;
    public final List items;
    public final Map lookup;

    public SettingsListLambda(List list, Map map, int kind) {
        this.kind = kind;
        this.items = list;
        this.lookup = map;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SettingsPopupKt.focusLastAction(this.items, this.lookup);
                return Unit.INSTANCE;
            default:
                SettingsPopupKt.focusFirstAction(this.items, this.lookup);
                return Unit.INSTANCE;
        }
    }
}
