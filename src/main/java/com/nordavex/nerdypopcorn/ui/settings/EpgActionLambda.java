/*
 * Defers building one of two EPG settings popups until invoked: kind 0 builds the past-days popup,
 * and every other kind, negative ones included, builds the interval popup, each from the same
 * captured settings and actions.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.EpgSettings;

public final class EpgActionLambda implements Function0 {
    public final int kind;
    public final EpgSettings settings;
    public final EpgSettingsActions actions;

    public EpgActionLambda(EpgSettings epgSettings, EpgSettingsActions epgSettingsActions, int kind) {
        this.kind = kind;
        this.settings = epgSettings;
        this.actions = epgSettingsActions;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return EpgSettingsSchemaKt.pastDaysPopup(this.settings, this.actions);
            default:
                return EpgSettingsSchemaKt.intervalPopup(this.settings, this.actions);
        }
    }
}
