/*
 * Builds one of four playback popups on demand from the captured settings, a shared item list and
 * the playback actions, with caseIndex selecting the popup.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.PlaybackSettings;

import java.util.ArrayList;

public final class PlaybackItemsLambda implements Function0 {
    public final int caseIndex;
    public final PlaybackSettings settings;
    /**
     * Passed unchanged to every popup builder, so the same list instance reaches whichever case
     * runs.
     */
    public final ArrayList items;
    public final PlaybackSettingsActions actions;

    public PlaybackItemsLambda(PlaybackSettings playbackSettings, ArrayList arrayList, PlaybackSettingsActions playbackSettingsActions, int i) {
        this.caseIndex = i;
        this.settings = playbackSettings;
        this.items = arrayList;
        this.actions = playbackSettingsActions;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 2 pick overlay auto-hide, buffer size and closed captions; 3 and every
        // other value, negatives included, pick subtitle background.
        switch (this.caseIndex) {
            case 0:
                return PlaybackSettingsSchemaKt.overlayAutoHidePopup(this.settings, this.items, this.actions);
            case 1:
                return PlaybackSettingsSchemaKt.bufferSizePopup(this.settings, this.items, this.actions);
            case 2:
                return PlaybackSettingsSchemaKt.closedCaptionsPopup(this.settings, this.items, this.actions);
            default:
                return PlaybackSettingsSchemaKt.subtitleBackgroundPopup(this.settings, this.items, this.actions);
        }
    }
}
