/*
 * Holds one favorites-row item together with a shared state, four callbacks and a position, and
 * passes all of them to one of two card functions in FavoritesScreenKt when invoked. The variant
 * chosen at construction decides how item is cast: variant 0 treats it as a
 * FavoriteSportsChannelChoice, and any other value treats it as a ContinueWatchingItem.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class FavoritesItemContent implements jb.e_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    /**
     * Typed as Object so one class can carry either item type; the caller must pass the type that
     * matches variant, or the cast in invoke throws ClassCastException.
     */
    public final java.lang.Object item;
    public final m1.y_2 state;
    public final jb.a_2 onPlay;
    public final jb.a_2 onOpen;
    public final jb.a_2 onRemove;
    public final jb.a_2 onFocus;
    public final int index;

    public FavoritesItemContent(java.lang.Object item, m1.y_2 state, jb.a_2 onPlay, jb.a_2 onOpen, jb.a_2 onRemove, jb.a_2 onFocus, int index, int variant) {
        this.variant = variant;
        this.item = item;
        this.state = state;
        this.onPlay = onPlay;
        this.onOpen = onOpen;
        this.onRemove = onRemove;
        this.onFocus = onFocus;
        this.index = index;
    }

    @Override()
    public final java.lang.Object invoke(java.lang.Object composerObj, java.lang.Object changedObj) {
        switch (variant) {
            case 0: {
                com.nordavex.nerdypopcorn.ui.screens.FavoriteSportsChannelChoice choice = (com.nordavex.nerdypopcorn.ui.screens.FavoriteSportsChannelChoice) item;
                r0.k_2 composer = (r0.k_2) composerObj;
                // Unboxes through Integer, so a null or non-Integer second argument fails here
                // before any card function runs.
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.screens.FavoritesScreenKt.recomposeFavoriteSportsChannelCard(choice, state, onPlay, onOpen, onRemove, onFocus, index, composer, changed);
            }
            // Any variant other than 0 lands here, so 1, -1 and 7 all produce a continue-watching
            // card.
            default: {
                com.nordavex.nerdypopcorn.domain.ContinueWatchingItem continueItem = (com.nordavex.nerdypopcorn.domain.ContinueWatchingItem) item;
                r0.k_2 composer = (r0.k_2) composerObj;
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.screens.FavoritesScreenKt.recomposeContinueWatchingCard(continueItem, state, onPlay, onOpen, onRemove, onFocus, index, composer, changed);
            }
        }
    }
}
