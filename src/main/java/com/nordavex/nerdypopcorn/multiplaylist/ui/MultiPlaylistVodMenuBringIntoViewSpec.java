/*
 * A stateless singleton scroll policy for the VOD menu that never scrolls to bring a focused item
 * into view and keeps the interface's default animation spec.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.foundation.gestures.BringIntoViewSpec;


final class MultiPlaylistVodMenuBringIntoViewSpec implements BringIntoViewSpec {
    public static final MultiPlaylistVodMenuBringIntoViewSpec INSTANCE = new MultiPlaylistVodMenuBringIntoViewSpec();

    /**
     * The private constructor leaves INSTANCE as the only object.
     */
    private MultiPlaylistVodMenuBringIntoViewSpec() {
    }

    // A zero distance means focused items never scroll the menu.
    @Override
    public float calculateScrollDistance(float offset, float size, float containerSize) {
        return 0.0f;
    }

    @Override
    @Deprecated
    public AnimationSpec getScrollAnimationSpec() {
        // Uses the interface's default spec; with a zero distance there is no scroll for it to
        // animate.
        return BringIntoViewSpec.super.getScrollAnimationSpec();
    }
}
