package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function1;

/**
 * One-argument callback whose value must be a SettingOption. Kind chooses the playback category it
 * applies to.
 */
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
        switch (this.kind) {
            case 0:
                return PlaybackSettingsSchemaKt.onVideoOptionSelected(this.actions, (SettingOption) value);
            case 1:
                return PlaybackSettingsSchemaKt.onAudioOptionSelected(this.actions, (SettingOption) value);
            case 2:
                return PlaybackSettingsSchemaKt.onSubtitleOptionSelected(this.actions, (SettingOption) value);
            default:
                // Kind 3 and any unlisted kind update player options.
                return PlaybackSettingsSchemaKt.onPlayerOptionSelected(this.actions, (SettingOption) value);
        }
    }
}
