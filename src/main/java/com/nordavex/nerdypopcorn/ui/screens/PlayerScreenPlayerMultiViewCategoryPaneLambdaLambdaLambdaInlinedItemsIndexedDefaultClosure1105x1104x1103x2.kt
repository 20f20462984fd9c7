package com.nordavex.nerdypopcorn.ui.screens

class PlayerScreenPlayerMultiViewCategoryPaneLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1105x1104x1103x2(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // No content type is set for these rows; the item is read and null is returned.
    override fun invoke(index: Int): Any? {
        // The read keeps an out-of-range index failing here; a null content type puts all rows in
        // one type.
        items[index]
        return null
    }
}
