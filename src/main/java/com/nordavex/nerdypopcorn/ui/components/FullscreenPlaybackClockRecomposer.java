/*
 * Captures a boolean, a value, a Modifier and two ints, then forwards them with the Composer and
 * Integer given to invoke to one of three composable functions. The value field is typed Object
 * because it holds a TimeFormatPreference for the two clock modes and a List for the sports
 * overlay heading. The mode and the stored type must agree, or the cast in invoke throws
 * ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.settings.TimeFormatPreference;

import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;

public final class FullscreenPlaybackClockRecomposer implements Function2 {
    public final int mode;
    public final Object value;
    public final boolean flag;
    public final Modifier modifier;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * Callers pick mode here and must pass 0 or 1, since any other value reaches the list branch
     * and casts the preference to List.
     */
    public FullscreenPlaybackClockRecomposer(boolean flag, TimeFormatPreference timeFormatPreference, Modifier modifier, int changedFlags, int defaultFlags, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.value = timeFormatPreference;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Fixes mode at 2, so the list reaches liveSportsOverlayHeading through the default branch.
     */
    public FullscreenPlaybackClockRecomposer(List list, boolean flag, Modifier modifier, int changedFlags, int defaultFlags) {
        this.mode = 2;
        this.value = list;
        this.flag = flag;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return FullscreenPlaybackClockKt.invokeFullscreenPlaybackClock(this.flag, (TimeFormatPreference)this.value, this.modifier, this.changedFlags, this.defaultFlags, (Composer)obj, (Integer)obj2);
            case 1:
                return FullscreenPlaybackClockKt.invokeFullscreenPlaybackClockCopy(this.flag, (TimeFormatPreference)this.value, this.modifier, this.changedFlags, this.defaultFlags, (Composer)obj, (Integer)obj2);
            default:
                return LiveSportsSelectOverlayKt.liveSportsOverlayHeading((List)this.value, this.flag, this.modifier, this.changedFlags, this.defaultFlags, (Composer)obj, (Integer)obj2);
        }
    }
}
