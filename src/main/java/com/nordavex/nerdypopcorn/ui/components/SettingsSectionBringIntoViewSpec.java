/*
 * Scroll policy for a settings section list: it hands the distance calculation to
 * SettingsSectionListKt.settingsSectionVisibleBoundsScrollDistance when scrolling is allowed, and
 * otherwise leaves the container where it is.
 */
package com.nordavex.nerdypopcorn.ui.components;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;

final class SettingsSectionBringIntoViewSpec implements BringIntoViewSpec {
    private final boolean allowScroll;

    public SettingsSectionBringIntoViewSpec(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        // With allowScroll false, every request returns 0, so focusing an off-screen item never
        // moves the list.
        if(this.allowScroll) {
            return SettingsSectionListKt.settingsSectionVisibleBoundsScrollDistance(offset, size, containerSize);
        }
        return 0f;
    }

    @Deprecated
    @Override
    public AnimationSpec getScrollAnimationSpec() {
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
