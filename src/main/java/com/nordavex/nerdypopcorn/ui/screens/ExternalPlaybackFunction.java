/*
 * Captures an ExternalPlaybackMode and a URL, and when applied to an AppSettings hands all three
 * to one of two SettingsViewModel functions, returning that function's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.ExternalPlaybackMode;

import kotlin.jvm.functions.Function1;

public final class ExternalPlaybackFunction implements Function1 {
    public final int mode;
    public final ExternalPlaybackMode playbackMode;
    public final String url;

    public ExternalPlaybackFunction(ExternalPlaybackMode externalPlaybackMode, String str, int i) {
        this.mode = i;
        this.playbackMode = externalPlaybackMode;
        this.url = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // Mode 0 selects applyExternalPlayback; any other value, for example 1, takes the
        // secondary path. The argument is cast to AppSettings, so any other type throws
        // ClassCastException.
        switch (this.mode) {
            case 0:
                return SettingsViewModel.applyExternalPlayback(this.playbackMode, this.url, (AppSettings) obj);
            default:
                return SettingsViewModel.applyExternalPlaybackSecondary(this.playbackMode, this.url, (AppSettings) obj);
        }
    }
}
