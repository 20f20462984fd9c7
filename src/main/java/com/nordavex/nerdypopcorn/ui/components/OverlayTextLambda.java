/*
 * Captures two strings and an int. When invoked with a Composer and an Integer, it forwards them
 * to one of five composable functions in several overlay and settings classes, picked by mode.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.settings.SportsPreferencesPanelKt;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class OverlayTextLambda implements Function2 {
    public final int mode;
    public final String text;
    public final String secondText;
    public final int changedFlags;

    /**
     * The changedFlags argument comes before mode, so new OverlayTextLambda(a, b, flags, 2)
     * selects recomposeRuntimeStatLineAlt.
     */
    public OverlayTextLambda(String str, String str2, int changedFlags, int mode) {
        this.mode = mode;
        this.text = str;
        this.secondText = str2;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer)obj;
        // Unboxing happens before the switch, so a null second argument fails for every mode.
        int changed = (Integer)obj2;
        // Modes 0 to 3 each name one target. Mode 4 and any value outside 0 to 3, including
        // negatives, fall through to renderLeaguePreferenceLogo.
        switch (this.mode) {
            case 0:
                return FullScreenLiveTvInfoOverlayKt.channelLogoComposable(this.text, this.secondText, this.changedFlags, composer, changed);
            case 1:
                return LiveTvChannelBrowserOverlayKt.liveChannelBrowserLogo(this.text, this.secondText, this.changedFlags, composer, changed);
            case 2:
                return PlaybackRuntimeStatsOverlayKt.recomposeRuntimeStatLineAlt(this.text, this.secondText, this.changedFlags, composer, changed);
            case 3:
                return PlaybackRuntimeStatsOverlayKt.recomposeRuntimeStatLine(this.text, this.secondText, this.changedFlags, composer, changed);
            default:
                return SportsPreferencesPanelKt.renderLeaguePreferenceLogo(this.text, this.secondText, this.changedFlags, composer, changed);
        }
    }
}
