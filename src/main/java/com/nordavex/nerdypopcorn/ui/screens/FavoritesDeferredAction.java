/*
 * Captures a scope and a w_2 value. invoke passes both to FavoritesScreenKt.scrollToTop when kind
 * is 0, and to restoreScroll for every other kind, returning that call's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import y.w_2;
import ub.y_2;
import jb.a_2;

public final class FavoritesDeferredAction implements a_2 {
    public final int kind;
    public final w_2 config;
    public final y_2 scope;

    public FavoritesDeferredAction(y_2 coroutineScope, w_2 sortRule, int kind) {
        this.kind = kind;
        this.scope = coroutineScope;
        this.config = sortRule;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FavoritesScreenKt.scrollToTop(this.scope, this.config);
            default:
                return FavoritesScreenKt.restoreScroll(this.scope, this.config);
        }
    }
}
