/*
 * Captures design tokens. When invoked with a RowScope, a Boolean, a Composer and an Integer, it
 * passes the tokens and those values to one of two composable functions chosen by mode.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function4;

public final class PlayerControlsLambda implements Function4 {
    public final int mode;
    public final NerdyTvDesignTokens tokens;

    public PlayerControlsLambda(NerdyTvDesignTokens nerdyTvDesignTokens, int mode) {
        this.mode = mode;
        this.tokens = nerdyTvDesignTokens;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        RowScope scope = (RowScope)obj;
        // Both the Boolean and the Integer are unboxed before the switch, so null in either throws
        // NullPointerException.
        boolean booleanValue = (Boolean)obj2;
        Composer composer = (Composer)obj3;
        int changed = (Integer)obj4;
        // Mode 0 calls emptyRecentListContent; every other value calls nextEpisodeButtonLabel with
        // the same arguments.
        switch (this.mode) {
            case 0:
                return PlayerOverlayKt.emptyRecentListContent(this.tokens, scope, booleanValue, composer, changed);
            default:
                return VodPlayerOverlayKt.nextEpisodeButtonLabel(this.tokens, scope, booleanValue, composer, changed);
        }
    }
}
