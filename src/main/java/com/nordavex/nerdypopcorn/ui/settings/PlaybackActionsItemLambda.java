/*
 * Defers building a retry popup spec until invoked. caseIndex 0 yields the retry count popup and
 * any other value yields the retry delay popup, both from the captured playback settings and
 * actions.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.PlaybackSettings;

public final class PlaybackActionsItemLambda implements Function0 {
    public final int caseIndex;
    public final PlaybackSettings settings;
    public final PlaybackSettingsActions actions;

    public PlaybackActionsItemLambda(PlaybackSettings playbackSettings, PlaybackSettingsActions playbackSettingsActions, int i) {
        this.caseIndex = i;
        this.settings = playbackSettings;
        this.actions = playbackSettingsActions;
    }

    @Override
    public final Object invoke() {
        // Each invoke calls the schema function again with the same captured settings object.
        switch (this.caseIndex) {
            case 0:
                return PlaybackSettingsSchemaKt.retryCountPopup(this.settings, this.actions);
            default:
                return PlaybackSettingsSchemaKt.retryDelayPopup(this.settings, this.actions);
        }
    }
}
