/*
 * Pairs an item with a second value and an index, and when invoked produces one section for the
 * VOD library, favorites, app update settings or sports screen. The variant passed in decides both
 * the target function and how item and callback are cast. Callers must therefore supply the pair
 * of types that variant expects.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class ScreenSectionContent implements jb.e_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    public final java.lang.Object item;
    /**
     * Not always a callback: variant 0 keeps a VodLibraryScreenState here, and the other variants
     * keep a jb.a_2.
     */
    public final java.lang.Object callback;
    public final int index;

    public ScreenSectionContent(java.lang.Object item, java.lang.Object callback, int index, int variant) {
        this.variant = variant;
        this.item = item;
        this.callback = callback;
        this.index = index;
    }

    @Override()
    public final java.lang.Object invoke(java.lang.Object composerObj, java.lang.Object changedObj) {
        switch (variant) {
            case 0: {
                com.nordavex.nerdypopcorn.data.VodRepository vodRepository = (com.nordavex.nerdypopcorn.data.VodRepository) item;
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenState screenState = (com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenState) callback;
                r0.k_2 composer = (r0.k_2) composerObj;
                // Unboxing cast through Integer; null or a non-Integer value throws before the
                // section function is called.
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.recomposeVodLibrarySection(vodRepository, screenState, index, composer, changed);
            }
            case 1: {
                java.lang.String label = (java.lang.String) item;
                jb.a_2 action = (jb.a_2) callback;
                r0.k_2 composer = (r0.k_2) composerObj;
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.screens.FavoritesScreenKt.recomposeFavoritesSection(label, action, index, composer, changed);
            }
            case 2: {
                com.nordavex.nerdypopcorn.data.AppUpdateRepository updateRepository = (com.nordavex.nerdypopcorn.data.AppUpdateRepository) item;
                jb.a_2 action = (jb.a_2) callback;
                r0.k_2 composer = (r0.k_2) composerObj;
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.screens.SettingsAppUpdateKt.recomposeAppUpdateSection(updateRepository, action, index, composer, changed);
            }
            // Variant 3 and every unlisted value end here and need a SportsEventGroup item;
            // anything else makes the cast throw ClassCastException.
            default: {
                com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup group = (com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup) item;
                jb.a_2 action = (jb.a_2) callback;
                r0.k_2 composer = (r0.k_2) composerObj;
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.recomposeSportsEventGroup(group, action, index, composer, changed);
            }
        }
    }
}
