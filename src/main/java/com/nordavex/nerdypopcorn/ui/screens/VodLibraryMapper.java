/*
 * Keeps only an index. Each call casts the single argument and passes it to one VodLibraryScreenKt
 * function, returning its result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodCatalogItem;

import focus.FocusRequester;
import functions.OneArgCallback;

// Applies one of the VOD library's single-argument callbacks, chosen by index.
public final class VodLibraryMapper implements OneArgCallback {

    /**
     * Index 1 expects a VodCatalogItem. 0, 2, 3 and every other value expect a FocusRequester, so
     * an argument of the wrong type throws ClassCastException.
     */
    public final int index;

    public VodLibraryMapper(int i) {
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return VodLibraryScreenKt.vodEpisodeFocusTarget((FocusRequester) obj);
            case 1:
                return VodLibraryScreenKt.vodItemKey((VodCatalogItem) obj);
            case 2:
                return VodLibraryScreenKt.vodSeeAllFocusTarget((FocusRequester) obj);
            case 3:
                return VodLibraryScreenKt.vodEpisodeList((FocusRequester) obj);
            default:
                return VodLibraryScreenKt.VodSeeAllGridScreen$lambda$35$lambda$33((FocusRequester) obj);
        }
    }
}
