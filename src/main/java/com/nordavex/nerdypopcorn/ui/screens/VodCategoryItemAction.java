/*
 * Routes a VodCatalogItem from a category list to one of three VodLibraryScreenKt handlers. Each
 * handler first receives the captured jb.e_2 handler and VodCategory. Kind 0 handles selection, 1
 * handles focus, and any other value handles a long press. The item argument is cast to
 * VodCatalogItem, so any other type throws a ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodCategory;

// Shared catalog item callback; kind selects which handler runs.
public final class VodCategoryItemAction implements jb.c_2 {
    public final int kind;
    public final jb.e_2 handler;
    public final VodCategory category;

    @Override
    public final Object invoke(Object item) {
        switch (kind) {
            case 0:
                return VodLibraryScreenKt.onCategoryItemSelected(handler, category, (VodCatalogItem) item);
            case 1:
                return VodLibraryScreenKt.onCategoryItemFocused(handler, category, (VodCatalogItem) item);
            default:
                return VodLibraryScreenKt.onCategoryItemLongPressed(handler, category, (VodCatalogItem) item);
        }
    }

    public VodCategoryItemAction(jb.e_2 handler, VodCategory vodCategory, int kind) {
        this.kind = kind;
        this.handler = handler;
        category = vodCategory;
    }
}
