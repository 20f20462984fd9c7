/*
 * Captures eight values at construction and, each time its three-argument invoke runs, forwards
 * them with the call's scope, composer and changed arguments to
 * LivePlaybackStatusOverlayKt.overlayPanelBody, returning whatever that method returns.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import jb.a_2;
import jb.f_2;

import r0.k_2;

public final class LivePlaybackStatusLambda implements f_2 {
    public final boolean firstFlag;
    public final NerdyTvDesignTokens tokens;
    public final boolean secondFlag;
    public final LivePlaybackStatusContent content;
    public final a_2 firstAction;
    public final m1.y_2 firstFocusRequester;
    public final m1.y_2 secondFocusRequester;
    public final a_2 secondAction;

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return LivePlaybackStatusOverlayKt.overlayPanelBody(this.firstFlag, this.tokens, this.secondFlag, this.content, this.firstAction, this.firstFocusRequester, this.secondFocusRequester, this.secondAction, (w.s_2) scope, (k_2) composer, (Integer) changed);
    }

    /**
     * Parameter order differs from the call order: the two flags come last here but first and
     * third in overlayPanelBody, so callers must match by position.
     */
    public LivePlaybackStatusLambda(LivePlaybackStatusContent content, NerdyTvDesignTokens tokens, a_2 firstAction, a_2 secondAction, m1.y_2 firstFocusRequester, m1.y_2 secondFocusRequester, boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.tokens = tokens;
        this.secondFlag = secondFlag;
        this.content = content;
        this.firstAction = firstAction;
        this.firstFocusRequester = firstFocusRequester;
        this.secondFocusRequester = secondFocusRequester;
        this.secondAction = secondAction;
    }
}
