/*
 * Carries seven untyped slots plus an h1.p_2 value, a flag, a c_2 callback and two ints, and its
 * two-argument invoke forwards them to one of three functions. Each of the three constructors
 * fixes a mode and records its arguments where the matching branch reads them, so a constructor
 * and its case must be changed together. Mode 0 passes changed through and returns the target's
 * own result. Modes 1 and 2 only check changed, pass the stored ints through r0.r_2.O instead, and
 * return wa.o_2.a.
 */
package com.nordavex.nerdypopcorn.ui.components;

import java.util.List;

import jb.c_2;

import r0.k_2;

import vc.d_2;

public final class TrackSelectionLambda implements jb.e_2 {
    // Selects which target invoke forwards to.
    public final int mode;
    public final h1.p_2 modifier;
    // The object slots hold different types depending on the mode.
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final boolean flag;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final c_2 callback;
    /**
     * changedFlags and extraFlags reach mode 0 untouched; modes 1 and 2 transform them before the
     * call.
     */
    public final int changedFlags;
    public final int extraFlags;

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (mode) {
            case 0:
                // Slot names are out of sequence here: callback goes fourth, fifth comes before
                // fourth, and the modifier follows the flag, matching the mode 0 constructor's
                // parameter order.
                return LiveTrackSelectionOverlayKt.showLiveTrackSelectionOverlay((List) first, (List) second, (LiveTrackSelectionMode) third, callback, (jb.a_2) fifth, (c_2) fourth, (jb.a_2) sixth, (LiveTrackOverlayPlacement) seventh, flag, modifier, changedFlags, extraFlags, (k_2) composer, (Integer) changed);
            case 1:
                ((Integer) changed).getClass();
                // In place of changed, the stored changedFlags with bit 0 set goes through
                // r0.r_2.O, so 6 becomes 7 and 7 stays 7. extraFlags is passed as stored.
                pd.h_2.a((z.c_2) first, modifier, (z.v_2) second, (w.t0_2) third, (w.h_2) fourth, (w.e_2) fifth, (s.j_2) sixth, flag, (q.i_2) seventh, callback, (k_2) composer, r0.r_2.O(changedFlags | 1), extraFlags);
                return wa.o_2.a;
            default:
                ((Integer) changed).getClass();
                // Here both ints go through r0.r_2.O: changedFlags after bit 0 is set, and
                // extraFlags as stored. The modifier leads the argument list.
                d_2.b(modifier, (z.v_2) first, (z.e_2) second, (w.t0_2) third, (s.j_2) fourth, flag, (q.i_2) fifth, (w.h_2) sixth, (w.e_2) seventh, callback, (k_2) composer, r0.r_2.O(changedFlags | 1), r0.r_2.O(extraFlags));
                return wa.o_2.a;
        }
    }

    /**
     * Mode 2: the parameters appear in the same order d_2.b receives them, so each slot maps to
     * the argument at the same position.
     */
    public TrackSelectionLambda(h1.p_2 modifier, z.v_2 first, z.e_2 second, w.t0_2 third, s.j_2 fourth, boolean flag, q.i_2 fifth, w.h_2 sixth, w.e_2 seventh, c_2 callback, int changedFlags, int extraFlags) {
        this.mode = 2;
        this.modifier = modifier;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flag = flag;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.callback = callback;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    /**
     * Mode 0: the parameter order equals the argument order of showLiveTrackSelectionOverlay; only
     * the slot names run out of sequence, with fifth before fourth.
     */
    public TrackSelectionLambda(List first, List second, LiveTrackSelectionMode third, c_2 callback, jb.a_2 fifth, c_2 fourth, jb.a_2 sixth, LiveTrackOverlayPlacement seventh, boolean flag, h1.p_2 modifier, int changedFlags, int extraFlags) {
        this.mode = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = callback;
        this.fifth = fifth;
        this.fourth = fourth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.flag = flag;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    /**
     * Mode 1: the parameter order matches pd.h_2.a exactly, with the modifier second.
     */
    public TrackSelectionLambda(z.c_2 first, h1.p_2 modifier, z.v_2 second, w.t0_2 third, w.h_2 fourth, w.e_2 fifth, s.j_2 sixth, boolean flag, q.i_2 seventh, c_2 callback, int changedFlags, int extraFlags) {
        this.mode = 1;
        this.first = first;
        this.modifier = modifier;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.flag = flag;
        this.seventh = seventh;
        this.callback = callback;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }
}
