/*
 * Wraps a call to renderCategoryDrawer as a (Composer, Integer) composable lambda. It captures the
 * drawer's twelve inputs once, at construction, and passes the same values on every invocation, so
 * a new instance is needed for the drawer to see new values. The captured MutableStates and the
 * SnapshotStateMap are shared with the drawer, so writes it makes to them outlive each call.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import kotlinx.coroutines.CoroutineScope;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;


import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;



public final class VodCategorySidePanelContent implements Function2 {
    public final LazyListState listState;
    public final List items;
    public final String searchQuery;
    public final boolean isSelectable;
    public final boolean isExpanded;
    public final Function1 onItemClick;
    public final CoroutineScope scope;
    public final Function1 onFavoriteToggle;
    public final Function1 onCategorySelect;
    /**
     * Holds a SnapshotStateMap and is passed as renderCategoryDrawer's tenth argument.
     */
    public final SnapshotStateMap modifier;
    public final MutableState selectedCategory;
    public final MutableState expandedState;

    /**
     * The constructor's parameter order differs from the order the fields are forwarded in, so
     * match arguments by name when editing calls.
     */
    public VodCategorySidePanelContent(SnapshotStateMap modifier, String searchQuery, List items, Function1 onItemClick, Function1 onFavoriteToggle, Function1 onCategorySelect, MutableState selectedCategory, MutableState expandedState, CoroutineScope scope, LazyListState listState, boolean isSelectable, boolean isExpanded) {
        this.listState = listState;
        this.items = items;
        this.searchQuery = searchQuery;
        this.isSelectable = isSelectable;
        this.isExpanded = isExpanded;
        this.onItemClick = onItemClick;
        this.scope = scope;
        this.onFavoriteToggle = onFavoriteToggle;
        this.onCategorySelect = onCategorySelect;
        this.modifier = modifier;
        this.selectedCategory = selectedCategory;
        this.expandedState = expandedState;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        int changed = (Integer) p1;
        // The drawer receives 0 as its changed flags, which under the Compose protocol means it
        // compares every argument itself rather than relying on the caller.
        MultiPlaylistVodCategorySidePanelKt.renderCategoryDrawer(this.listState, this.items, this.searchQuery, this.isSelectable, this.isExpanded, this.onItemClick, this.scope, this.onFavoriteToggle, this.onCategorySelect, this.modifier, this.selectedCategory, this.expandedState, composer, 0);
        return Unit.INSTANCE;
    }
}
