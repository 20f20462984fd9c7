/*
 * Captures the favorites list, its edit flags and its callbacks so that a one-argument call can
 * emit either grid or list items for the favorites screen. Both builders take the same eight
 * values in the same order, so only variant decides which layout is produced.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FavoritesScreenLambda implements Function1 {

    // Selects which list builder invoke() forwards to.
    public final int variant;

    public final List favorites;

    public final boolean isEditing;

    public final m1.y_2 focusRequester;

    public final Function0 onBack;

    public final Function1 onOpen;

    public final Function1 onRemove;

    public final boolean isReordering;

    public final Function0 onEmptyAction;

    /**
     * The constructor takes the two booleans last, but invoke passes isEditing third and
     * isReordering seventh. Keep that mapping when adding arguments.
     */
    public FavoritesScreenLambda(int variant, List favorites, Function0 onBack, Function0 onEmptyAction, Function1 onOpen, Function1 onRemove, m1.y_2 focusRequester, boolean isEditing, boolean isReordering) {
        this.variant = variant;
        this.favorites = favorites;
        this.isEditing = isEditing;
        this.focusRequester = focusRequester;
        this.onBack = onBack;
        this.onOpen = onOpen;
        this.onRemove = onRemove;
        this.isReordering = isReordering;
        this.onEmptyAction = onEmptyAction;
    }

    @Override
    public final Object invoke(Object p1) {
        // Any non-zero variant builds the list, not only 1, and 0 builds the grid. The call
        // argument is cast to y.q_2 in both cases.
        if (this.variant != 0) {
            return FavoritesScreenKt.favoritesListItems(this.favorites, this.isEditing, this.focusRequester, this.onBack, this.onOpen, this.onRemove, this.isReordering, this.onEmptyAction, (y.q_2) p1);
        }
        return FavoritesScreenKt.favoritesGridItems(this.favorites, this.isEditing, this.focusRequester, this.onBack, this.onOpen, this.onRemove, this.isReordering, this.onEmptyAction, (y.q_2) p1);
    }
}
