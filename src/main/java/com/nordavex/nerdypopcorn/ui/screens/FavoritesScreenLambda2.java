/*
 * Holds a list of items, a focus requester and three callbacks. When the composition calls it with
 * a composer and a change mask, it passes all of them to either the list or the grid content
 * function of FavoritesScreenKt. The selector, fixed at construction, chooses the target, so one
 * class serves both layouts with the same captured values.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * List content lambdas from FavoritesScreen.
 */
public final class FavoritesScreenLambda2 implements Function2 {
    public final List items;
    public final focus.FocusRequester focusRequester;
    public final Function0 callbackOne;
    public final Function1 callbackTwo;
    public final Function1 callbackThree;
    public final int selector;

    public FavoritesScreenLambda2(List items, focus.FocusRequester focusRequester, Function0 callbackOne, Function1 callbackTwo, Function1 callbackThree, int selector) {
        this.items = items;
        this.focusRequester = focusRequester;
        this.callbackOne = callbackOne;
        this.callbackTwo = callbackTwo;
        this.callbackThree = callbackThree;
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Selector 0 picks the list content, and every other value, negatives included, falls
        // through to the grid content in the default branch.
        switch (selector) {
            case 0:
                return FavoritesScreenKt.favoritesListContent(
                    items, focusRequester, callbackOne, callbackTwo, callbackThree,
                    (runtime.Composer)composer, (int)changed
                );
            default:
                return FavoritesScreenKt.favoritesGridContent(
                    items, focusRequester, callbackOne, callbackTwo, callbackThree,
                    (runtime.Composer)composer, (int)changed
                );
        }
    }
}
