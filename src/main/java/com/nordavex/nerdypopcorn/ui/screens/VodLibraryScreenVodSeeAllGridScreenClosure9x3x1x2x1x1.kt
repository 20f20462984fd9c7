/*
 * Disposable effect body that marks an item's stable key as composed while the item stays in
 * composition, and removes that key when the effect is disposed.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.nordavex.nerdypopcorn.domain.VodCatalogItem

internal class VodLibraryScreenVodSeeAllGridScreenClosure9x3x1x2x1x1(
    private val composedGridItemKeys: MutableMap<String, Boolean>,
    private val item: VodCatalogItem
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Items that share one stable key share one entry, so disposing either of them removes it.
        composedGridItemKeys[item.stableKey] = true
        val keys = composedGridItemKeys
        val currentItem = item
        return object : DisposableEffectResult {
            override fun dispose() {
                keys.remove(currentItem.stableKey)
            }
        }
    }
}
