/*
 * Defers a sports screen action on one event group until a no-argument call. It captures the event
 * callback, a list state and five r0.a1_2 values, and hands all of them in constructor order to
 * either open or select that group.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import z.v_2;

public final class SportsScreenDeferred implements Function0 {

    // Selects which sports action invoke() forwards to.
    public final int variant;

    public final SportsEventGroup sportsEventGroup;

    public final Function1 onEvent;

    /**
     * This and the four other r0.a1_2 fields share one type. Swapping them in the constructor
     * still compiles but changes which argument each callee receives.
     */
    public final r0.a1_2 selectionState;

    public final r0.a1_2 expandedState;

    public final v_2 listState;

    public final r0.a1_2 focusState;

    public final r0.a1_2 dialogState;

    public final r0.a1_2 pendingState;

    /**
     * The eight captured values are passed in this same order by both branches of invoke.
     */
    public SportsScreenDeferred(SportsEventGroup sportsEventGroup, Function1 onEvent, r0.a1_2 selectionState, r0.a1_2 expandedState, v_2 listState, r0.a1_2 focusState, r0.a1_2 dialogState, r0.a1_2 pendingState, int variant) {
        this.variant = variant;
        this.sportsEventGroup = sportsEventGroup;
        this.onEvent = onEvent;
        this.selectionState = selectionState;
        this.expandedState = expandedState;
        this.listState = listState;
        this.focusState = focusState;
        this.dialogState = dialogState;
        this.pendingState = pendingState;
    }

    @Override
    public final Object invoke() {
        // Variant 0 opens the event group. Any other value selects it.
        switch (this.variant) {
            case 0:
                return SportsScreenKt.openSportsEventGroup(this.sportsEventGroup, this.onEvent, this.selectionState, this.expandedState, this.listState, this.focusState, this.dialogState, this.pendingState);
            default:
                return SportsScreenKt.selectSportsEventGroup(this.sportsEventGroup, this.onEvent, this.selectionState, this.expandedState, this.listState, this.focusState, this.dialogState, this.pendingState);
        }
    }
}
