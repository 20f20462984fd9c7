/*
 * Captures a progress state, a Modifier and two ints. When invoked with a Composer and an Integer,
 * it passes all six to one of two GlobalProgressOverlayKt functions selected by mode.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.data.GlobalProgressState;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;

public final class GlobalProgressLambda implements Function2 {
    public final int mode;
    public final GlobalProgressState state;

    public final Modifier modifier;

    public final int changedFlags;

    public final int defaultFlags;

    /**
     * The mode is the last parameter, after both flag ints, so new GlobalProgressLambda(s, m, 0,
     * 0, 1) selects globalProgressOverlayScope.
     */
    public GlobalProgressLambda(GlobalProgressState globalProgressState, Modifier modifier, int changedFlags, int defaultFlags, int mode) {
        this.mode = mode;
        this.state = globalProgressState;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Unboxed before the switch, so a null second argument throws NullPointerException
        // regardless of mode.
        int changed = (Integer)obj2;
        // Mode 0 calls globalProgressOverlayUpdate; every other value calls
        // globalProgressOverlayScope with identical arguments.
        switch (this.mode) {
            case 0:
                return GlobalProgressOverlayKt.globalProgressOverlayUpdate(this.state, this.modifier, this.changedFlags, this.defaultFlags, (Composer)obj, changed);
            default:
                return GlobalProgressOverlayKt.globalProgressOverlayScope(this.state, this.modifier, this.changedFlags, this.defaultFlags, (Composer)obj, changed);
        }
    }
}
