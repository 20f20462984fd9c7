package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.PlaybackSettings;

/**
 * This is a no-argument callback over one PlaybackSettings instance. caseIndex picks which
 * PlaybackSettingsSchemaKt function runs.
 */
public final class PlaybackSettingsItemLambda implements Function0 {
    public final int caseIndex;
    public final PlaybackSettings settings;

    public PlaybackSettingsItemLambda(PlaybackSettings playbackSettings, int i) {
        this.caseIndex = i;
        this.settings = playbackSettings;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 11 map to fixed functions. Any other value, 12 included, falls through to
        // j, so a wrong index runs j instead of failing.
        switch (this.caseIndex) {
            case 0:
                return PlaybackSettingsSchemaKt.v(this.settings);
            case 1:
                return PlaybackSettingsSchemaKt.w(this.settings);
            case 2:
                return PlaybackSettingsSchemaKt.A(this.settings);
            case 3:
                return PlaybackSettingsSchemaKt.D(this.settings);
            case 4:
                return PlaybackSettingsSchemaKt.s(this.settings);
            case 5:
                return PlaybackSettingsSchemaKt.r(this.settings);
            case 6:
                return PlaybackSettingsSchemaKt.C(this.settings);
            case 7:
                return PlaybackSettingsSchemaKt.E(this.settings);
            case 8:
                return PlaybackSettingsSchemaKt.o(this.settings);
            case 9:
                return PlaybackSettingsSchemaKt.l(this.settings);
            case 10:
                return PlaybackSettingsSchemaKt.f(this.settings);
            case 11:
                return PlaybackSettingsSchemaKt.b(this.settings);
            default:
                return PlaybackSettingsSchemaKt.j(this.settings);
        }
    }
}
