/*
 * Captures three focus requesters, a VOD content type, two state holders, a flag state and a
 * nested Action, and forwards them unchanged to one of two VodLibraryScreenKt entry points when
 * run. The constructor's key picks the target: 0 calls vodLibraryEntry and anything else calls
 * vodLibraryAltEntry, both with the same eight arguments in constructor order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodContentType;

import jb.Action;
import m1.FocusRequester;
import r0.BooleanStateRef;
import r0.MutableObjectState;

public final class VodLibraryAction implements Action{
    // Selects which entry point invoke() calls
    public final int $key;
    public final FocusRequester firstFocusRequester;
    public final FocusRequester secondFocusRequester;
    public final FocusRequester thirdFocusRequester;
    public final VodContentType contentType;
    public final MutableObjectState firstState;
    /**
     * A nested Action handed to the entry point as a value; this class never invokes it itself.
     */
    public final Action action;
    public final BooleanStateRef flagState;
    public final MutableObjectState secondState;

    public VodLibraryAction(FocusRequester firstFocusRequester, FocusRequester secondFocusRequester,
        FocusRequester thirdFocusRequester, VodContentType contentType, MutableObjectState firstState, Action action,
        BooleanStateRef flagState, MutableObjectState secondState, int key) {
        this.$key = key;
        this.firstFocusRequester = firstFocusRequester;
        this.secondFocusRequester = secondFocusRequester;
        this.thirdFocusRequester = thirdFocusRequester;
        this.contentType = contentType;
        this.firstState = firstState;
        this.action = action;
        this.flagState = flagState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        switch (this.$key) {
            case 0:
                return VodLibraryScreenKt.vodLibraryEntry(this.firstFocusRequester, this.secondFocusRequester,
                    this.thirdFocusRequester, this.contentType, this.firstState, this.action, this.flagState,
                    this.secondState);
            default:
                return VodLibraryScreenKt.vodLibraryAltEntry(this.firstFocusRequester, this.secondFocusRequester,
                    this.thirdFocusRequester, this.contentType, this.firstState, this.action, this.flagState,
                    this.secondState);
        }
    }
}
