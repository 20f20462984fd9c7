/*
 * Singleton function that returns a catalog item's stableKey, for use wherever a String key
 * selector is expected.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal object VodLibraryScreenVodLandingDiscoveryFallbackClosure2 : (VodCatalogItem) -> String {
    override fun invoke(item: VodCatalogItem): String {
        return item.stableKey
    }
}
