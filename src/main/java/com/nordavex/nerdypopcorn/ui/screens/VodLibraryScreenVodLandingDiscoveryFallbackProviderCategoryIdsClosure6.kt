/*
 * Singleton function that returns a category's id, for use wherever a String key selector is
 * expected.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCategory

internal object VodLibraryScreenVodLandingDiscoveryFallbackProviderCategoryIdsClosure6 : (VodCategory) -> String {
    override fun invoke(category: VodCategory): String {
        return category.id
    }
}
