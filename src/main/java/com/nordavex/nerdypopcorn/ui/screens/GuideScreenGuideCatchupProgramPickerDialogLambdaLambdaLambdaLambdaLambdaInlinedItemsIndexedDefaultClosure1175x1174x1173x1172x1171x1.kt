package com.nordavex.nerdypopcorn.ui.screens

/**
 * Keys catch-up list items by passing the index and the item at that index to [key].
 */
class GuideScreenGuideCatchupProgramPickerDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1175x1174x1173x1172x1171x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // The key is taken from the item at the same index, so items must stay aligned with the
        // list's indices.
        return key(index, items[index])
    }
}
