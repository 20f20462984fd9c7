/*
 * Captures two lists, a ub.y_2, a m1.y_2, a r0.a1_2 and a y.w_2. On invoke it hands them all, in
 * that fixed order, to one of four VodLibraryScreenKt.libraryListAction functions chosen by kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import y.w_2;

public final class VodLibraryAction2 implements jb.a_2 {
    public final int kind;
    /**
     * Both lists are raw List types, so element types are not checked here. They are kept by
     * reference, so if either list is changed after construction, invoke passes the changed list.
     */
    public final List filteredItems;
    public final ub.y_2 scope;
    public final m1.y_2 focusState;
    public final List selectedItems;
    public final r0.a1_2 listState;
    public final w_2 lazyState;

    public VodLibraryAction2(int kind, List filteredItems, ub.y_2 coroutineScope, m1.y_2 focusState, List selectedItems, r0.a1_2 listState, w_2 lazyState) {
        this.kind = kind;
        this.filteredItems = filteredItems;
        this.scope = coroutineScope;
        this.focusState = focusState;
        this.selectedItems = selectedItems;
        this.listState = listState;
        this.lazyState = lazyState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return VodLibraryScreenKt.libraryListAction0(this.filteredItems, this.scope, this.focusState, this.selectedItems, this.listState, this.lazyState);
            case 1:
                return VodLibraryScreenKt.libraryListAction1(this.filteredItems, this.scope, this.focusState, this.selectedItems, this.listState, this.lazyState);
            case 2:
                return VodLibraryScreenKt.libraryListAction2(this.filteredItems, this.scope, this.focusState, this.selectedItems, this.listState, this.lazyState);
            // Kind 3 and any value outside 0 to 2 run libraryListAction3.
            default:
                return VodLibraryScreenKt.libraryListAction3(this.filteredItems, this.scope, this.focusState, this.selectedItems, this.listState, this.lazyState);
        }
    }
}
