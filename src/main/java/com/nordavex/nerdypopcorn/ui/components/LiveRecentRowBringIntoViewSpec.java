/*
 * Singleton scroll policy that moves a container only by the minimum needed to bring a focused
 * item into view, never centering it.
 */
package com.nordavex.nerdypopcorn.ui.components;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

final class LiveRecentRowBringIntoViewSpec implements BringIntoViewSpec {
    public static final LiveRecentRowBringIntoViewSpec INSTANCE;

    static {
        LiveRecentRowBringIntoViewSpec liveRecentRowBringIntoViewSpec = new LiveRecentRowBringIntoViewSpec();
        INSTANCE = liveRecentRowBringIntoViewSpec;
    }

    private LiveRecentRowBringIntoViewSpec() {
        super();
    }

    // Scrolls just far enough to reveal whichever edge of the item lies outside the container.
    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        // Example: offset -20 returns -20; offset 150, size 80 and container 200 returns 30;
        // offset 50, size 80 returns 0. An item larger than the container ends with its trailing
        // edge aligned.
        if(offset < 0f) {
            return offset;
        }
        if(size + offset > containerSize) {
            return size + offset - containerSize;
        }
        return 0f;
    }

    @Deprecated
    @Override
    public AnimationSpec getScrollAnimationSpec() {
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
