/*
 * Bundles the list state, callbacks, selection and focus values, and row of one favorites row so
 * that a later three-argument invoke can render it. The variant fixed at construction decides, on
 * every call, whether FavoritesScreenKt.favoritesRowContent or favoritesRowExpandedContent draws
 * the row. All fields are final and are passed on unchanged, so repeated calls on one instance
 * always use the same captured values and differ only in the three call arguments.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import y.b_2;

public final class FavoritesRowLambda implements jb.f_2 {
    /**
     * Picks the render path: 0 gives the plain row content, and any other value, not just 1, gives
     * the expanded content.
     */
    public final int variant;
    public final m1.y_2 listState;
    public final jb.a_2 onDismiss;
    public final jb.c_2 onSelect;
    public final r0.a1_2 selection;
    public final r0.a1_2 focusState;
    public final jb.a_2 onLongPress;
    public final FavoritesContentRow row;

    public FavoritesRowLambda(m1.y_2 listState, jb.a_2 onDismiss, jb.c_2 onSelect, r0.a1_2 selection, r0.a1_2 focusState, jb.a_2 onLongPress, FavoritesContentRow row, int variant) {
        this.variant = variant;
        this.listState = listState;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.selection = selection;
        this.focusState = focusState;
        this.onLongPress = onLongPress;
        this.row = row;
    }

    @Override // jb.f_2
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        switch (variant) {
            case 0:
                {
                    b_2 scope = (b_2) arg1;
                    r0.k_2 composer = (r0.k_2) arg2;
                    // The third argument is unboxed from Integer, so a null value throws
                    // NullPointerException and any other type throws ClassCastException before
                    // rendering starts.
                    int changed = (Integer) arg3;
                    return FavoritesScreenKt.favoritesRowContent(listState, onDismiss, onSelect, selection, focusState, onLongPress, row, scope, composer, changed);
                }
            default:
                {
                    b_2 scope = (b_2) arg1;
                    r0.k_2 composer = (r0.k_2) arg2;
                    int changed = (Integer) arg3;
                    return FavoritesScreenKt.favoritesRowExpandedContent(listState, onDismiss, onSelect, selection, focusState, onLongPress, row, scope, composer, changed);
                }
        }
    }
}
