/*
 * Lazily computes one EPG settings label or flag from the captured settings, chosen by kind, so a
 * schema entry reads it on each invoke rather than once at construction.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.EpgSettings;

public final class EpgSchemaLambda implements Function0 {
    public final int kind;
    public final EpgSettings settings;

    public EpgSchemaLambda(EpgSettings epgSettings, int kind) {
        this.kind = kind;
        this.settings = epgSettings;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 5 each map to one function; kind 6 and above, and any negative kind, fall
        // through to the app-start flag.
        switch (this.kind) {
            case 0:
                return EpgSettingsSchemaKt.intervalLabel(this.settings);
            case 1:
                return EpgSettingsSchemaKt.updatePlaylistChangeLabel(this.settings);
            case 2:
                return EpgSettingsSchemaKt.isUpdateOnPlaylistChange(this.settings);
            case 3:
                return EpgSettingsSchemaKt.pastDaysText(this.settings);
            case 4:
                return EpgSettingsSchemaKt.coverageLabel(this.settings);
            case 5:
                return EpgSettingsSchemaKt.appStartLabel(this.settings);
            default:
                return EpgSettingsSchemaKt.isUpdateOnAppStart(this.settings);
        }
    }
}
