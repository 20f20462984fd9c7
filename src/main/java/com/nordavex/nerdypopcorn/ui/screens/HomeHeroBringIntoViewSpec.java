/*
 * Stateless singleton given to Compose as a BringIntoViewSpec. The private constructor makes
 * INSTANCE the only instance.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

final class HomeHeroBringIntoViewSpec implements BringIntoViewSpec {
    public static final HomeHeroBringIntoViewSpec INSTANCE = new HomeHeroBringIntoViewSpec();

    private HomeHeroBringIntoViewSpec() {
    }

    // Never scrolls on its own to bring a focused child into view.
    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        return 0.0F;
    }

    @Override
    @Deprecated
    public AnimationSpec getScrollAnimationSpec() {
        // The interface's default animation spec is kept; with zero distance there is no scroll
        // for it to run.
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
