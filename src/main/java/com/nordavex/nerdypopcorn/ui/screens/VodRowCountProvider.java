/*
 * Reads one int from the captured y.w_2 state through a helper chosen by kind, the category row
 * helper for 0 and the content rows helper otherwise, and returns it boxed as an Integer.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function0;

import y.w_2;

// Reads the first visible index for the category row (kind 0) or the content rows.
public final class VodRowCountProvider implements Function0 {
    public final int kind;
    public final w_2 state;

    @Override
    public final Object invoke() {
        int firstVisibleIndex;
        switch (this.kind) {
            case 0: {
                firstVisibleIndex = VodLibraryScreenKt$VodCategoryRow$2$1.firstVisibleIndex(this.state);
                break;
            }
            default: {
                firstVisibleIndex = VodLibraryScreenKt$VodContentRows$3$1.getFirstVisibleIndex(this.state);
                break;
            }
        }
        // Boxing is needed here because Function0 returns Object.
        return Integer.valueOf(firstVisibleIndex);
    }

    public VodRowCountProvider(w_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
