/*
 * Holds a boolean and an int. When invoked with a Composer and an Integer, it forwards all four to
 * one of two composable functions chosen by mode.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class DrawerClockLambda implements Function2 {
    public final int mode;
    public final boolean flag;

    public final int changedFlags;

    public DrawerClockLambda(int changedFlags, int mode, boolean flag) {
        this.mode = mode;
        this.flag = flag;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        boolean flag = this.flag;
        int changedFlags = this.changedFlags;
        Composer composer = (Composer)obj;
        // Unboxing obj2 throws NullPointerException if it is null, before either target runs.
        int changed = (Integer)obj2;
        // Mode 0 calls updateDrawerLogo; every other value, such as 1 or -1, falls through to
        // guideLogo.
        switch (this.mode) {
            case 0:
                return NerdyNavigationDrawerKt.updateDrawerLogo(flag, changedFlags, composer, changed);
            default:
                return GuideScreenKt.guideLogo(flag, changedFlags, composer, changed);
        }
    }
}
