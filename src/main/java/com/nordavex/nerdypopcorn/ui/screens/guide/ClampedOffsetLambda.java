/*
 * Serves as a one-argument callback whose behavior is fixed by kind at construction. Kind 0
 * forwards target, step and the argument to applyClampedOffsetTranslation$lambda$7. Every other
 * kind treats the argument as a frame time in nanoseconds, computes an elapsed time scaled by step
 * and passes it to the target's h. The object keeps no mutable state of its own.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClampedOffsetLambda implements Function1 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final Object target;
    public final float step;

    public ClampedOffsetLambda(Object obj, float f, int kind) {
        this.kind = kind;
        this.target = obj;
        this.step = f;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                r0.p2_2 state = (r0.p2_2) this.target;
                return GuidePushDrawerLayoutKt.applyClampedOffsetTranslation$lambda$7(state, this.step, (o1.a0_2) value);
            }
            default: {
                o.a1_2 transition = (o.a1_2) this.target;
                long frameTimeNanos = (Long) value;
                boolean seeking = transition.g();
                if (!seeking) {
                    r0.h1_2 startTime = transition.g;
                    // Long.MIN_VALUE counts as not yet set. In that case the current frame time
                    // goes to h and a state value is set to TRUE before the elapsed time is
                    // measured from g().
                    if (startTime.g() == Long.MIN_VALUE) {
                        startTime.h(frameTimeNanos);
                        ((r0.j1_2) transition.a.m).setValue(Boolean.TRUE);
                    }
                    long playTime = frameTimeNanos - startTime.g();
                    float scale = this.step;
                    // Scale the elapsed time unless animations are disabled (scale 0).
                    if (scale != 0.0f) {
                        // Example: 1,000,000 ns elapsed with step 2.0 gives 500,000, and step 0.5
                        // gives 2,000,000. A NaN step makes the quotient NaN and throws.
                        double scaled = (double) playTime / scale;
                        if (Double.isNaN(scaled)) {
                            throw new IllegalArgumentException("Cannot round NaN value.");
                        }
                        playTime = Math.round(scaled);
                    }
                    if (transition.b == null) {
                        transition.f.h(playTime);
                    }
                    // The second argument is true only for a zero step, and in that case playTime
                    // is the unscaled elapsed time.
                    transition.h(playTime, scale == 0.0f);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
