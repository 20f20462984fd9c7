/*
 * Captures the data for one favorites row and, when invoked with a Composer and an Integer,
 * forwards it to favoritesRowContent or favoritesRowSecondaryContent and returns the result. That
 * data is a title, an item list, a long timestamp, a sort-order value, an expanded flag, four
 * callbacks and an index.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FavoritesRowFunction implements Function2 {
    public final int mode;
    public final int index;
    public final m1.y_2 sortOrder;
    public final boolean expanded;
    public final String title;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function1 onSelect;
    public final Function1 onDismiss;
    public final List items;
    public final long timestamp;

    /**
     * Of the two trailing ints, i is the row index, passed through unchanged, and i2 is the mode.
     * Swapping them at a call site would, for index 3 and mode 0, select the secondary function
     * and pass 0 as the index.
     */
    public FavoritesRowFunction(String str, List list, long j, m1.y_2 sortOrder, boolean z, Function0 thunk, Function0 thunk2, Function1 callback, Function1 callback2, int i, int i2) {
        this.mode = i2;
        this.title = str;
        this.items = list;
        this.timestamp = j;
        this.sortOrder = sortOrder;
        this.expanded = z;
        this.onClick = thunk;
        this.onLongClick = thunk2;
        this.onSelect = callback;
        this.onDismiss = callback2;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Mode 0 chooses the primary row content and any other value the secondary. obj must be
        // the Composer and obj2 a non-null Integer, or the casts and the unboxing throw.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return FavoritesScreenKt.favoritesRowContent(this.title, this.items, this.timestamp, this.sortOrder, this.expanded, this.onClick, this.onLongClick, this.onSelect, this.onDismiss, this.index, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return FavoritesScreenKt.favoritesRowSecondaryContent(this.title, this.items, this.timestamp, this.sortOrder, this.expanded, this.onClick, this.onLongClick, this.onSelect, this.onDismiss, this.index, composer2, intValue2);
        }
    }
}
