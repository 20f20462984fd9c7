/*
 * Stateless singleton implementing Compose's BringIntoViewSpec. INSTANCE is the only object
 * because the constructor is private.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

final class GuideGridBringIntoViewSpec implements BringIntoViewSpec {
    public static final GuideGridBringIntoViewSpec INSTANCE = new GuideGridBringIntoViewSpec();

    private GuideGridBringIntoViewSpec() {
    }

    // Never scrolls on its own to bring a focused child into view.
    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        return 0.0F;
    }

    @Override
    @Deprecated
    public AnimationSpec getScrollAnimationSpec() {
        // Returns the interface's default animation spec unchanged; it is never driven by a
        // nonzero distance.
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
