/*
 * Stores up to seven untyped captures and a kind. On invoke it casts them to the parameter types
 * of one of three targets: GuideScreenKt.finishChannelReorder for 0,
 * PlayerScreenKt.handlePlayerExit for 1 and SearchScreenKt.clearSearch otherwise. Because the
 * fields are Object, a capture stored under the wrong kind fails with a ClassCastException only
 * when invoke runs.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodProgressRepository;

public final class GuideSearchPlayerCapture implements jb.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    public GuideSearchPlayerCapture(Object first, Object second, Object third, Object fourth, Object fifth, r0.a1_2 sixth, Object seventh, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GuideScreenKt.finishChannelReorder((GuideChannelReorderState) this.first, (jb.a_2) this.second, (jb.a_2) this.third, (jb.a_2) this.fourth, (jb.a_2) this.fifth, (r0.y0_2) this.sixth, (r0.z0_2) this.seventh);
            case 1:
                // Reads seventh before fourth, matching the second constructor, which puts its
                // fourth argument in seventh and its fifth in fourth. The shuffle round-trips, so
                // handlePlayerExit receives that constructor's arguments in their declared order.
                return PlayerScreenKt.handlePlayerExit((n4.d1_2) this.first, (ub.y_2) this.second, (r0.a1_2) this.third, (r0.z0_2) this.seventh, (r0.z0_2) this.fourth, (VodProgressRepository) this.fifth, (jb.c_2) this.sixth);
            default:
                return SearchScreenKt.clearSearch((ub.y_2) this.first, (r0.a1_2) this.second, (r0.a1_2) this.third, (r0.a1_2) this.fourth, (r0.a1_2) this.fifth, (r0.a1_2) this.sixth, (m1.y_2) this.seventh);
        }
    }

    /**
     * Fixes kind to 1 and stores each argument in the slot the kind 1 branch reads, so callers
     * pass the values with their real types.
     */
    public GuideSearchPlayerCapture(n4.d1_2 player, ub.y_2 coroutineScope, r0.a1_2 mutableObjectState, r0.z0_2 booleanStateRef, r0.z0_2 booleanStateRef2, VodProgressRepository vodProgressRepository, jb.c_2 oneArgCallback) {
        this.kind = 1;
        this.first = player;
        this.second = coroutineScope;
        this.third = mutableObjectState;
        this.seventh = booleanStateRef;
        this.fourth = booleanStateRef2;
        this.fifth = vodProgressRepository;
        this.sixth = oneArgCallback;
    }
}
