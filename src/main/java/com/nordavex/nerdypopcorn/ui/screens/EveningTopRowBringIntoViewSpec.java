/*
 * Singleton scroll policy handed to Compose as a BringIntoViewSpec. The private constructor keeps
 * INSTANCE the only instance, and it holds no state.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

final class EveningTopRowBringIntoViewSpec implements BringIntoViewSpec {
    public static final EveningTopRowBringIntoViewSpec INSTANCE = new EveningTopRowBringIntoViewSpec();

    private EveningTopRowBringIntoViewSpec() {
    }

    // Never scrolls on its own to bring a focused child into view.
    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        return 0.0F;
    }

    @Override
    @Deprecated
    public AnimationSpec getScrollAnimationSpec() {
        // The default animation spec is retained, though there is nothing to animate while the
        // returned distance stays zero.
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
