/*
 * Singleton scroll policy that turns off automatic bring-into-view scrolling for the VOD track
 * menu, answering zero whatever the item's position.
 */
package com.nordavex.nerdypopcorn.ui.components;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

final class VodTrackMenuBringIntoViewSpec implements BringIntoViewSpec {
    /**
     * Keeps no state, so one shared instance serves every caller.
     */
    public static final VodTrackMenuBringIntoViewSpec INSTANCE;

    static {
        VodTrackMenuBringIntoViewSpec vodTrackMenuBringIntoViewSpec = new VodTrackMenuBringIntoViewSpec();
        INSTANCE = vodTrackMenuBringIntoViewSpec;
    }

    private VodTrackMenuBringIntoViewSpec() {
        super();
    }

    // Never scrolls to bring a focused item into view.
    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        return 0f;
    }

    @Deprecated
    @Override
    public AnimationSpec getScrollAnimationSpec() {
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
