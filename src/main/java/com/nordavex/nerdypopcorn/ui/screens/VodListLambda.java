/*
 * Captures a list and a focus requester and, when invoked, calls VodListAction for mode 0 or
 * VodListPanel for any other mode with both values.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import jb.Action;
import m1.FocusRequester;

public final class VodListLambda implements Action {
    public final int mode;
    public final List items;
    public final FocusRequester state;

    /**
     * The constructor takes state before items, but both targets receive items first. The list is
     * kept by reference, not copied.
     */
    public VodListLambda(FocusRequester state, List items, int mode) {
        this.mode = mode;
        this.items = items;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0 -> {
                return VodLibraryScreenKt.VodListAction(this.items, this.state);
            }
            default -> {
                return VodLibraryScreenKt.VodListPanel(this.items, this.state);
            }
        }
    }
}
