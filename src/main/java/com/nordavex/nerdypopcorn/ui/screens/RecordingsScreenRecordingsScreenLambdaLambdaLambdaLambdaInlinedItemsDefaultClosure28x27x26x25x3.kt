package com.nordavex.nerdypopcorn.ui.screens

// Maps an item index to the content type of the item at that index.
internal class RecordingsScreenRecordingsScreenLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure28x27x26x25x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Content type comes from the item itself, so a null-returning function groups all rows
     * together.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
