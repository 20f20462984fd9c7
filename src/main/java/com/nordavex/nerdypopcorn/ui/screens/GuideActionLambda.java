/*
 * Wraps a callback and a state object in a no-argument Action whose key, given at construction,
 * picks one of three GuideScreenKt entry points: 0 and 1 pick the first two, and any other value,
 * such as 2 or -1, falls through to guideActionThirdEntry.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.Action;
import jb.OneArgCallback;
import r0.MutableObjectState;

public final class GuideActionLambda implements Action{
    // Selects which entry point invoke() calls
    public final int $key;
    public final OneArgCallback callback;
    public final MutableObjectState state;

    public GuideActionLambda(OneArgCallback callback, MutableObjectState state, int key) {
        this.$key = key;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.$key) {
            case 0:
                return GuideScreenKt.guideActionEntry(this.callback, this.state);
            case 1:
                return GuideScreenKt.guideActionAltEntry(this.callback, this.state);
            default:
                return GuideScreenKt.guideActionThirdEntry(this.callback, this.state);
        }
    }
}
