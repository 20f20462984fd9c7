/*
 * Captures six values and forwards them, followed by the four invoke arguments, to
 * PlayerOverlayKt.removalMenuContent, returning its result.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import jb.a_2;
import jb.g_2;

import r0.k_2;

public final class PlayerOverlayLambda implements g_2 {
    public final NerdyTvDesignTokens tokens;
    public final String label;
    public final a_2 firstAction;
    public final m1.y_2 firstFocusRequester;
    public final a_2 secondAction;
    public final m1.y_2 secondFocusRequester;

    @Override
    public final Object invoke(Object scope, Object selected, Object composer, Object changed) {
        return PlayerOverlayKt.removalMenuContent(this.tokens, this.label, this.firstAction, this.firstFocusRequester, this.secondAction, this.secondFocusRequester, (w.s_2) scope, (Boolean) selected, (k_2) composer, (Integer) changed);
    }

    /**
     * Takes both actions before both focus requesters, while the call interleaves them as action,
     * requester, action, requester. Each action stays paired with the requester of the same
     * ordinal.
     */
    public PlayerOverlayLambda(NerdyTvDesignTokens tokens, String label, a_2 firstAction, a_2 secondAction, m1.y_2 firstFocusRequester, m1.y_2 secondFocusRequester) {
        this.tokens = tokens;
        this.label = label;
        this.firstAction = firstAction;
        this.firstFocusRequester = firstFocusRequester;
        this.secondAction = secondAction;
        this.secondFocusRequester = secondFocusRequester;
    }
}
