/*
 * Bundles the favourites list data, a timestamp, a focus requester and two callbacks into one
 * function that receives a LazyListScope and fills it through a FavoritesScreenKt helper. The
 * index given at construction decides between the primary and the secondary list-content helper,
 * and every captured value is forwarded unchanged along with the scope.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.ui.focus.FocusRequester;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FavoritesFilterLambda implements Function1 {
    /**
     * 0 selects favoritesPrimaryListContent; any other value selects
     * favoritesSecondaryListContent.
     */
    public final int caseIndex;
    public final List items;
    public final Map itemMap;
    public final long timeMillis;
    public final FocusRequester focusRequester;
    public final Function0 action;
    public final Function1 itemAction;

    public FavoritesFilterLambda(List items, Map itemMap, long timeMillis, FocusRequester focusRequester,
            Function0 action, Function1 itemAction, int caseIndex) {
        this.caseIndex = caseIndex;
        this.items = items;
        this.itemMap = itemMap;
        this.timeMillis = timeMillis;
        this.focusRequester = focusRequester;
        this.action = action;
        this.itemAction = itemAction;
    }

    @Override
    public final Object invoke(Object scopeArg) {
        switch (caseIndex) {
            case 0:
                {
                    // This cast throws ClassCastException if the argument is not a LazyListScope.
                    LazyListScope scope = (LazyListScope) scopeArg;
                    return FavoritesScreenKt.favoritesPrimaryListContent(items, itemMap, timeMillis, focusRequester,
                            action, itemAction, scope);
                }
            default:
                {
                    LazyListScope scope = (LazyListScope) scopeArg;
                    return FavoritesScreenKt.favoritesSecondaryListContent(items, itemMap, timeMillis, focusRequester,
                            action, itemAction, scope);
                }
        }
    }
}
