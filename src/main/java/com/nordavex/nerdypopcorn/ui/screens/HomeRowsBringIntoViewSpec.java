package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

/**
 * Minimal-scroll spec for the home rows, with no state, so one shared instance serves every
 * caller.
 */
public final class HomeRowsBringIntoViewSpec implements BringIntoViewSpec {
    public static final int $stable = 0;
    public static final HomeRowsBringIntoViewSpec INSTANCE = new HomeRowsBringIntoViewSpec();

    private HomeRowsBringIntoViewSpec() {
    }

    // Scrolls only as far as needed to show the item fully; no scroll if it already fits or overflows on both sides.
    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        // Examples with a 100-unit container: offset -20 with size 50 scrolls -20, and offset 80
        // with size 50 scrolls 30. Offset -10 with size 150 overflows both sides and does not
        // scroll.
        return offset >= 0.0F && offset + size <= containerSize ? 0.0F : offset < 0.0F && offset + size > containerSize ? 0.0F : offset < 0.0F ? offset : offset + size - containerSize;
    }

    @Override
    @Deprecated
    public AnimationSpec getScrollAnimationSpec() {
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
