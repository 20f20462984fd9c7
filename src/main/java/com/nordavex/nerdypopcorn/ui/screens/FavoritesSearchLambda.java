/*
 * Adapts two composable-style functions, the favorites header and the VOD library toolbar, to a
 * Function2 that receives a Composer and an Integer. Each constructor fixes variant itself. The
 * String constructor sets 0 and the Function1/Function0 one sets 1, which lets primary and
 * secondary share Object fields while holding different types. invoke casts them back according to
 * that variant, so the pairing between constructor and variant must stay in step with the casts.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FavoritesSearchLambda implements Function2 {

    // Selects which toolbar function invoke() forwards to.
    public final int variant;

    /**
     * String when variant is 0 and Function1 when variant is 1.
     */
    public final Object primary;

    /**
     * String when variant is 0 and Function0 when variant is 1. For the toolbar it is passed as
     * the last lambda.
     */
    public final Object secondary;

    public final m1.y_2 focusRequester;

    public final Function0 onSelect;

    public final Function0 onBack;

    public final Function0 onMoveUp;

    public final Function0 onMoveDown;

    public final boolean enabled;

    /**
     * Passed through unchanged to either callee, just after the captured values.
     */
    public final int changedFlags;

    public final int defaultFlags;

    /**
     * Sets variant 0, so invoke later casts primary and secondary back to String for the header.
     */
    public FavoritesSearchLambda(String primary, String secondary, m1.y_2 focusRequester, Function0 onSelect, Function0 onBack, Function0 onMoveUp, Function0 onMoveDown, boolean enabled, int changedFlags, int defaultFlags) {
        this.variant = 0;
        this.primary = primary;
        this.secondary = secondary;
        this.focusRequester = focusRequester;
        this.onSelect = onSelect;
        this.onBack = onBack;
        this.onMoveUp = onMoveUp;
        this.onMoveDown = onMoveDown;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Sets variant 1. Here secondary receives the eighth parameter, a Function0, rather than a
     * second String.
     */
    public FavoritesSearchLambda(m1.y_2 focusRequester, boolean enabled, Function1 primary, Function0 onSelect, Function0 onBack, Function0 onMoveUp, Function0 onMoveDown, Function0 secondary, int changedFlags, int defaultFlags) {
        this.variant = 1;
        this.focusRequester = focusRequester;
        this.enabled = enabled;
        this.primary = primary;
        this.onSelect = onSelect;
        this.onBack = onBack;
        this.onMoveUp = onMoveUp;
        this.onMoveDown = onMoveDown;
        this.secondary = secondary;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The second call argument is unboxed with intValue, so it must be a non-null Integer in
        // both branches.
        if (this.variant != 0) {
            return VodLibraryScreenKt.vodLibraryToolbar(this.focusRequester, this.enabled, (Function1) this.primary, this.onSelect, this.onBack, this.onMoveUp, this.onMoveDown, (Function0) this.secondary, this.changedFlags, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
        }
        return FavoritesScreenKt.favoritesHeader((String) this.primary, (String) this.secondary, this.focusRequester, this.onSelect, this.onBack, this.onMoveUp, this.onMoveDown, this.enabled, this.changedFlags, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
    }
}
