/*
 * Holds one catalog item with its display flags, action callback and grid position. On each
 * two-argument invoke it renders the item through one of four VodLibraryScreenKt functions picked
 * by variant: 0 card, 1 poster, 2 tile, and any other value row. All four receive the same six
 * captured values followed by the two call arguments, so instances built from the same values
 * differ only in the chosen layout.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodCatalogItem;

public final class VodCatalogItemLambda implements jb.e_2 {
    /**
     * Fixed at construction; values outside 0 to 2 fall to the row content rather than failing.
     */
    public final int variant;
    public final VodCatalogItem item;
    public final boolean showBadge;
    public final boolean showTitle;
    public final jb.f_2 onAction;
    /**
     * columnIndex and rowIndex are forwarded unchecked, so negative or out-of-grid values reach
     * the render functions as given.
     */
    public final int columnIndex;
    public final int rowIndex;

    public VodCatalogItemLambda(VodCatalogItem item, boolean showBadge, boolean showTitle, jb.f_2 onAction, int columnIndex, int rowIndex, int variant) {
        this.variant = variant;
        this.item = item;
        this.showBadge = showBadge;
        this.showTitle = showTitle;
        this.onAction = onAction;
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
    }

    @Override // jb.e_2
    public final Object invoke(Object arg1, Object arg2) {
        switch (variant) {
            case 0:
                {
                    r0.k_2 composer = (r0.k_2) arg1;
                    // Unboxing the second argument throws NullPointerException when it is null;
                    // the same holds in every branch.
                    int changed = (Integer) arg2;
                    return VodLibraryScreenKt.vodCatalogItemCardContent(item, showBadge, showTitle, onAction, columnIndex, rowIndex, composer, changed);
                }
            case 1:
                {
                    r0.k_2 composer = (r0.k_2) arg1;
                    int changed = (Integer) arg2;
                    return VodLibraryScreenKt.vodCatalogItemPosterContent(item, showBadge, showTitle, onAction, columnIndex, rowIndex, composer, changed);
                }
            case 2:
                {
                    r0.k_2 composer = (r0.k_2) arg1;
                    int changed = (Integer) arg2;
                    return VodLibraryScreenKt.vodCatalogItemTileContent(item, showBadge, showTitle, onAction, columnIndex, rowIndex, composer, changed);
                }
            default:
                {
                    r0.k_2 composer = (r0.k_2) arg1;
                    int changed = (Integer) arg2;
                    // Default branch: for example a variant of 3 or -1 renders the row layout.
                    return VodLibraryScreenKt.vodCatalogItemRowContent(item, showBadge, showTitle, onAction, columnIndex, rowIndex, composer, changed);
                }
        }
    }
}
