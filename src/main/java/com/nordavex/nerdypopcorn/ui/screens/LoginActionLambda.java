/*
 * Wraps a no-argument callback that passes a captured login UI state and two y_2 values to one of
 * three PlaylistCredentialsDialogKt functions picked by variant.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;

import jb.a_2;
import m1.y_2;

public final class LoginActionLambda implements a_2 {
    // Selects which action body this instance runs.
    public final int variant;
    public final XtreamLoginUiState uiState;
    public final y_2 item;
    public final y_2 otherItem;

    /**
     * The two y_2 arguments are kept in order as item and otherItem and reach the target in that
     * same order.
     */
    public LoginActionLambda(XtreamLoginUiState xtreamLoginUiState, y_2 focusRequester, y_2 focusRequester2, int i) {
        this.variant = i;
        this.uiState = xtreamLoginUiState;
        this.item = focusRequester;
        this.otherItem = focusRequester2;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 run f and p0; any other value runs g.
        switch (this.variant) {
            case 0:
                return PlaylistCredentialsDialogKt.f(this.uiState, this.item, this.otherItem);
            case 1:
                return PlaylistCredentialsDialogKt.p0(this.uiState, this.item, this.otherItem);
            default:
                return PlaylistCredentialsDialogKt.g(this.uiState, this.item, this.otherItem);
        }
    }
}
