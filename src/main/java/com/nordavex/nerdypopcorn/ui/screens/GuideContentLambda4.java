/*
 * Captures a managed-group context, a callback and three mutable Compose states so that a
 * no-argument action can later run one of two GuideScreenKt handlers with them. The state objects
 * themselves are captured, so any reads the handler makes see their values at the time invoke
 * runs, not at construction.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class GuideContentLambda4 implements Function0 {
    public final int caseIndex;
    public final GuideManagedGroupContext groupContext;
    public final Function1 callback;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;

    public GuideContentLambda4(GuideManagedGroupContext groupContext, Function1 callback, MutableState stateA,
            MutableState stateB, MutableState stateC, int caseIndex) {
        this.caseIndex = caseIndex;
        this.groupContext = groupContext;
        this.callback = callback;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return GuideScreenKt.managedGroupPrimaryAction(this.groupContext, this.callback, this.stateA,
                        this.stateB, this.stateC);
            // Only 0 runs the primary action; every other index, negative ones included, runs the
            // secondary one.
            default:
                return GuideScreenKt.managedGroupSecondaryAction(this.groupContext, this.callback, this.stateA,
                        this.stateB, this.stateC);
        }
    }
}
