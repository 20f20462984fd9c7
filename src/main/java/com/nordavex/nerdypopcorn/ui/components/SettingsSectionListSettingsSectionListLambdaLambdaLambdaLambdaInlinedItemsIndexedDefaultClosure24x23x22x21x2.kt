package com.nordavex.nerdypopcorn.ui.components

/**
 * Content-type lookup for the list items.
 */
class SettingsSectionListSettingsSectionListLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure24x23x22x21x2(
    private val items: List<Any?>
) : (Int) -> Any? {
    // Every item shares the null content type; the item is still looked up.
    override fun invoke(p1: Int): Any? {
        // An index outside items still throws here.
        items[p1]
        return null
    }
}
