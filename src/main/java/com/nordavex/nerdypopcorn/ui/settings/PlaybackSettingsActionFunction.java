/*
 * Routes a selected playback option to one of four handlers on the captured actions object and
 * returns Unit. Kind 0 handles buffer size, 1 closed captions, 2 subtitle background, and any
 * other kind overlay auto-hide.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class PlaybackSettingsActionFunction implements Function1 {
    public final PlaybackSettingsActions actions;
    // Selects which call invoke() makes.
    public final int kind;

    public PlaybackSettingsActionFunction(PlaybackSettingsActions playbackSettingsActions, int i) {
        this.kind = i;
        this.actions = playbackSettingsActions;
    }

    @Override
    public final Object invoke(Object value) {
        // Every branch casts the argument to SettingOption, so a value of another type throws
        // ClassCastException before any handler runs.
        switch (this.kind) {
            case 0:
                PlaybackSettingsSchemaKt.bufferSizeSelected(this.actions, (SettingOption) value);
                return Unit.INSTANCE;
            case 1:
                PlaybackSettingsSchemaKt.closedCaptionsSelected(this.actions, (SettingOption) value);
                return Unit.INSTANCE;
            case 2:
                PlaybackSettingsSchemaKt.subtitleBackgroundSelected(this.actions, (SettingOption) value);
                return Unit.INSTANCE;
            default:
                PlaybackSettingsSchemaKt.overlayAutoHideSelected(this.actions, (SettingOption) value);
                return Unit.INSTANCE;
        }
    }
}
