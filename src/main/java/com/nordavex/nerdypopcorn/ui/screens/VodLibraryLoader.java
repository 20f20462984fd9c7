/*
 * Bundles eight values and, when invoked with no arguments, forwards all of them in the same order
 * to one of two VodLibraryScreenKt handlers: handleContentTypeSelection when kind is 0, and
 * handleContentTypeConfirmation for any other value. Nothing is checked or changed here, and the
 * captured references are passed on exactly as stored.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodContentType;

public final class VodLibraryLoader implements jb.a_2 {
    // Selects which target the call is routed to.
    public final int kind;
    public final m1.y_2 firstFocus;
    public final m1.y_2 secondFocus;
    public final VodContentType contentType;
    public final r0.a1_2 firstState;
    public final r0.a1_2 secondState;
    public final jb.a_2 action;
    public final r0.z0_2 flagState;
    public final r0.a1_2 thirdState;

    /**
     * kind is the last parameter even though it is the first field. Every other argument keeps its
     * position from the constructor to the target call.
     */
    public VodLibraryLoader(m1.y_2 firstFocus, m1.y_2 secondFocus, VodContentType contentType, r0.a1_2 firstState, r0.a1_2 secondState, jb.a_2 action, r0.z0_2 flagState, r0.a1_2 thirdState, int kind) {
        this.kind = kind;
        this.firstFocus = firstFocus;
        this.secondFocus = secondFocus;
        this.contentType = contentType;
        this.firstState = firstState;
        this.secondState = secondState;
        this.action = action;
        this.flagState = flagState;
        this.thirdState = thirdState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                return VodLibraryScreenKt.handleContentTypeSelection(firstFocus, secondFocus, contentType, firstState, secondState, action, flagState, thirdState);
            }
            default: {
                return VodLibraryScreenKt.handleContentTypeConfirmation(firstFocus, secondFocus, contentType, firstState, secondState, action, flagState, thirdState);
            }
        }
    }
}
