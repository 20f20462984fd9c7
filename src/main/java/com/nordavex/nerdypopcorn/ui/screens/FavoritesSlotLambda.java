/*
 * Wraps a content callback so that a three-argument slot can render one of two favorites-screen
 * contents. It casts the arguments to their expected types and forwards them together with the
 * wrapped content.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import y.b_2;

public final class FavoritesSlotLambda implements jb.f_2 {
    // Chooses which favorites content invoke() renders.
    public final int selector;
    public final jb.a_2 content;

    public FavoritesSlotLambda(jb.a_2 content, int selector) {
        this.selector = selector;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Selector 0 picks the primary content; any other value picks the secondary one.
        switch (this.selector) {
            case 0:
                return FavoritesScreenKt.favoritesSlotContent(content, (b_2)obj, (r0.k_2)obj2, (Integer)obj3);

            default:
                return FavoritesScreenKt.favoritesSlotSecondaryContent(content, (b_2)obj, (r0.k_2)obj2, (Integer)obj3);
        }
    }
}
