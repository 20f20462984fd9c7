/*
 * Reads one enabled state or display label from the captured playback settings each time it is
 * invoked, with caseIndex naming the value. Indexes 0 to 7 run in pairs: each even index returns
 * the enabled check and the next odd index returns the label, for prefer highest quality, auto
 * frame rate, audio passthrough and media session.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.PlaybackSettings;

public final class PlaybackSettingsItemLambda implements Function0 {
    public final int caseIndex;
    public final PlaybackSettings settings;

    public PlaybackSettingsItemLambda(PlaybackSettings playbackSettings, int i) {
        this.caseIndex = i;
        this.settings = playbackSettings;
    }

    @Override
    public final Object invoke() {
        // Indexes 8 to 11 return labels only, for overlay auto-hide, retry count, retry delay and
        // closed captions; 12 and any other value return the subtitle background label.
        switch (this.caseIndex) {
            case 0:
                return PlaybackSettingsSchemaKt.isPreferHighestQualityEnabled(this.settings);
            case 1:
                return PlaybackSettingsSchemaKt.preferHighestQualityLabel(this.settings);
            case 2:
                return PlaybackSettingsSchemaKt.isAutoFrameRateEnabled(this.settings);
            case 3:
                return PlaybackSettingsSchemaKt.autoFrameRateLabel(this.settings);
            case 4:
                return PlaybackSettingsSchemaKt.isAudioPassthroughEnabled(this.settings);
            case 5:
                return PlaybackSettingsSchemaKt.audioPassthroughLabel(this.settings);
            case 6:
                return PlaybackSettingsSchemaKt.isMediaSessionEnabled(this.settings);
            case 7:
                return PlaybackSettingsSchemaKt.mediaSessionLabel(this.settings);
            case 8:
                return PlaybackSettingsSchemaKt.overlayAutoHideLabel(this.settings);
            case 9:
                return PlaybackSettingsSchemaKt.retryCountLabel(this.settings);
            case 10:
                return PlaybackSettingsSchemaKt.retryDelayLabel(this.settings);
            case 11:
                return PlaybackSettingsSchemaKt.closedCaptionsLabel(this.settings);
            default:
                return PlaybackSettingsSchemaKt.subtitleBackgroundLabel(this.settings);
        }
    }
}
