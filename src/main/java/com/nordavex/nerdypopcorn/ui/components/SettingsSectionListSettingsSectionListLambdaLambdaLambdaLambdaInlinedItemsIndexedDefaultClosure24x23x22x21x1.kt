/*
 * Builds the lazy-list key for an index by passing that index and the item at that index to key.
 */
package com.nordavex.nerdypopcorn.ui.components

class SettingsSectionListSettingsSectionListLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure24x23x22x21x1<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(p1, items[p1])
}
