/*
 * Captures four MutableObjectState holders, two BooleanStateRef values, a VodCategory and an
 * Action. On invoke it passes all eight, in constructor order without the index, to
 * vodCategoryFirst or vodCategorySecond in VodLibraryScreenKt and returns that call's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodCategory;

import functions.Action;
import state.BooleanStateRef;
import state.MutableObjectState;

// Runs one of two VOD category callbacks over the captured state, chosen by index.
public final class VodCategoryAction implements Action {

    /**
     * 0 selects vodCategoryFirst; every other value, including negatives, selects
     * vodCategorySecond.
     */
    public final int index;
    public final MutableObjectState firstState;
    public final MutableObjectState secondState;
    public final BooleanStateRef firstCallback;
    public final VodCategory category;
    public final MutableObjectState thirdState;
    public final Action callback;
    public final BooleanStateRef secondCallback;
    public final MutableObjectState fourthState;

    /**
     * The index is the last parameter. The state holders are not adjacent: firstCallback and
     * category sit between secondState and thirdState, and callback and secondCallback sit between
     * thirdState and fourthState. Callers must keep this exact order, because same-typed
     * neighbours can be swapped without a compile error.
     */
    public VodCategoryAction(MutableObjectState firstState, MutableObjectState secondState, BooleanStateRef firstCallback, VodCategory category, MutableObjectState thirdState, Action callback, BooleanStateRef secondCallback, MutableObjectState fourthState, int index) {
        this.index = index;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstCallback = firstCallback;
        this.category = category;
        this.thirdState = thirdState;
        this.callback = callback;
        this.secondCallback = secondCallback;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke() {
        // Fields are read once into locals before the switch. Both branches pass those locals in
        // the same order, so only the target function differs.
        int i = this.index;
        BooleanStateRef secondCallback = this.secondCallback;
        MutableObjectState fourthState = this.fourthState;
        MutableObjectState firstState = this.firstState;
        MutableObjectState secondState = this.secondState;
        BooleanStateRef firstCallback = this.firstCallback;
        VodCategory category = this.category;
        MutableObjectState thirdState = this.thirdState;
        Action callback = this.callback;
        switch (i) {
            case 0:
                return VodLibraryScreenKt.vodCategoryFirst(firstState, secondState, firstCallback, category, thirdState, callback, secondCallback, fourthState);
            default:
                return VodLibraryScreenKt.vodCategorySecond(firstState, secondState, firstCallback, category, thirdState, callback, secondCallback, fourthState);
        }
    }
}
