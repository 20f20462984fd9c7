/*
 * A Predicate that runs one of two checks, chosen by the mode fixed at construction.
 */
package com.nordavex.nerdypopcorn.ui.image;

import com.nordavex.nerdypopcorn.data.LongCapturedCallbackDispatcher;

import java.util.function.Predicate;

import r9.b_2;
import r9.e_2;

public final class DispatchPredicate implements Predicate {
    public final int mode;
    public final Object context;

    public DispatchPredicate(int mode, Object context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final boolean test(Object t) {
        // Mode 0 hands the context and tested value to SafeImageLoader.testImageFailure. Any other
        // mode returns true only for values not contained in the context's d. If the context type
        // does not match the mode, the cast throws ClassCastException.
        switch (mode) {
            case 0:
                return SafeImageLoader.testImageFailure((LongCapturedCallbackDispatcher) this.context, t);
            default:
                b_2 this_ = (b_2) this.context;
                e_2 canvas = (e_2) t;
                return !this_.d.contains(canvas);
        }
    }
}
