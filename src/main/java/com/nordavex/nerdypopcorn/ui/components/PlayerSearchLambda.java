/*
 * Captures two strings, a Modifier, a float size and two ints. It forwards them with the Composer
 * and Integer given to invoke to one of two channel-logo composables: one in the player overlay,
 * one in the search screen.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;

public final class PlayerSearchLambda implements Function2 {
    public final int mode;
    public final String text;

    public final String secondText;

    public final Modifier modifier;

    public final float size;

    public final int changedFlags;

    public final int defaultFlags;

    /**
     * The mode comes last, after both flag ints, so new PlayerSearchLambda(a, b, m, 48f, 0, 0, 1)
     * routes to searchChannelLogoContent.
     */
    public PlayerSearchLambda(String str, String str2, Modifier modifier, float size, int changedFlags, int defaultFlags, int mode) {
        this.mode = mode;
        this.text = str;
        this.secondText = str2;
        this.modifier = modifier;
        this.size = size;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Only mode 0 selects the player version; any other value selects the search version.
        switch (this.mode) {
            case 0:
                return PlayerOverlayKt.playerChannelLogoContent(this.text, this.secondText, this.modifier, this.size, this.changedFlags, this.defaultFlags, (Composer)obj, (Integer)obj2);
            default:
                return SearchScreenKt.searchChannelLogoContent(this.text, this.secondText, this.modifier, this.size, this.changedFlags, this.defaultFlags, (Composer)obj, (Integer)obj2);
        }
    }
}
