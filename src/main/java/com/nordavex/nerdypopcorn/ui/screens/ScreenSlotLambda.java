/*
 * Wraps a Function2 renderer as a three-argument function. Selector 0 passes it to
 * guideItemContent and any other value to vodLibraryItemContent, in each case with the cast first
 * argument, the Composer and the unboxed third argument.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import n.l_2;

import w.y_2;

public final class ScreenSlotLambda implements Function3 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    public final Function2 renderer;

    public ScreenSlotLambda(int selector, Function2 renderer) {
        this.selector = selector;
        this.renderer = renderer;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // The third argument is unboxed before the switch, so a null third argument throws
        // NullPointerException in either branch.
        int intValue = ((Integer) third).intValue();
        switch (this.selector) {
            case 0:
                return GuideScreenKt.guideItemContent(this.renderer, (l_2) first, (Composer) second, intValue);
            default:
                return VodLibraryScreenKt.vodLibraryItemContent(this.renderer, (y_2) first, (Composer) second, intValue);
        }
    }
}
