/*
 * Keeps no captured state and serves as a two-argument key function. The switch value chosen at
 * construction picks which VodLibraryScreenKt key builder receives both arguments. One builds an
 * episode key from series and episode; the others pair an Integer with an item, a category or
 * another Integer.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodCategory;

public final class VodLibraryLambda3 implements jb.e_2 {
    // Selects which lambda body invoke() runs.
    public final int $switching;

    public VodLibraryLambda3(int i) {
        this.$switching = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$switching) {
            case 0:
                return VodLibraryScreenKt.episodeKey((SeriesDetail) obj, (Episode) obj2);
            case 1:
                return VodLibraryScreenKt.catalogItemKey((Integer) obj, (VodCatalogItem) obj2);
            case 2:
                return VodLibraryScreenKt.categoryKey((Integer) obj, (VodCategory) obj2);
            case 3:
                // Both arguments are cast to Integer; a null passes the cast and reaches indexKey
                // as is.
                return VodLibraryScreenKt.indexKey((Integer) obj, (Integer) obj2);
            // Any value outside 0 to 3 uses catalogGridItemKey, which takes the same argument
            // types as case 1.
            default:
                return VodLibraryScreenKt.catalogGridItemKey((Integer) obj, (VodCatalogItem) obj2);
        }
    }
}
