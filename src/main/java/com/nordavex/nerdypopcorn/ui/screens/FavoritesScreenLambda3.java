/*
 * Holds the favorites list, a focus requester and three callbacks. On invoke it passes them,
 * together with the single argument, to one of two FavoritesScreenKt content builders. The switch
 * value fixed at construction picks list (0) or grid.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

public final class FavoritesScreenLambda3 implements jb.c_2 {
    public final m1.y_2 focusRequester;
    public final jb.a_2 onDismiss;
    public final jb.c_2 onOpen;
    public final jb.c_2 onRemove;
    public final List favorites;
    // Selects which lambda body invoke() runs.
    public final int $switching;

    public FavoritesScreenLambda3(List favorites, m1.y_2 focusRequester, jb.a_2 onDismiss, jb.c_2 onOpen,
            jb.c_2 onRemove, int i) {
        this.$switching = i;
        this.favorites = favorites;
        this.focusRequester = focusRequester;
        this.onDismiss = onDismiss;
        this.onOpen = onOpen;
        this.onRemove = onRemove;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$switching) {
            case 0:
                return FavoritesScreenKt.favoritesListContent(this.favorites, this.focusRequester, this.onDismiss,
                        this.onOpen, this.onRemove, (y.q_2) obj);
            // Any switch value other than 0, such as 1 or -1, takes the grid path. The argument
            // must be a y.q_2, or the cast throws ClassCastException.
            default:
                return FavoritesScreenKt.favoritesGridContent(this.favorites, this.focusRequester, this.onDismiss,
                        this.onOpen, this.onRemove, (y.q_2) obj);
        }
    }
}
