/*
 * Stateless singleton that Compose uses as a BringIntoViewSpec; the private constructor leaves
 * INSTANCE as the only object.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

final class CategoryMenuBringIntoViewSpec implements BringIntoViewSpec {
    public static final CategoryMenuBringIntoViewSpec INSTANCE = new CategoryMenuBringIntoViewSpec();

    private CategoryMenuBringIntoViewSpec() {
    }

    // Never scrolls on its own to bring a focused child into view.
    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        return 0.0F;
    }

    @Override
    @Deprecated
    public AnimationSpec getScrollAnimationSpec() {
        // Keeps the interface's default animation spec. With the distance always zero, the
        // container has no scroll for it to animate.
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
