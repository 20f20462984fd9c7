/*
 * Binds a screen function and a continue-watching item into an object whose no-argument invoke()
 * forwards both to one of four screen functions, chosen by a variant number fixed at construction.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;

public final class ContinueWatchingAction implements jb.a_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final jb.c_2 block;
    public final ContinueWatchingItem item;

    public ContinueWatchingAction(jb.c_2 oneArgCallback, ContinueWatchingItem continueWatchingItem, int i) {
        this.variant = i;
        this.block = oneArgCallback;
        this.item = continueWatchingItem;
    }

    @Override
    public final Object invoke() {
        // Variant 0 picks continueWatchingHero, 1 the home hero card, 2 the compact home form; any
        // other value, negative ones included, falls through to the VOD library tile.
        switch (this.variant) {
            case 0:
                return FavoritesScreenKt.continueWatchingHero(this.block, this.item);
            case 1:
                return FavoritesScreenKt.homeContinueWatchingHeroCard(this.block, this.item);
            case 2:
                return FavoritesScreenKt.homeContinueWatchingCompact(this.block, this.item);
            default:
                return VodLibraryScreenKt.continueWatchingTile(this.block, this.item);
        }
    }
}
