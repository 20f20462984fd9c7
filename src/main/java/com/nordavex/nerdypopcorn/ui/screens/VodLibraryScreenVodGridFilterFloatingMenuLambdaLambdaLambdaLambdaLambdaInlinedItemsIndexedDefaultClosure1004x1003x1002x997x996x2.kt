/*
 * Content-type provider that reports null for every index. It still reads items[index], so the
 * index must be in range.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodLibraryScreenVodGridFilterFloatingMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1004x1003x1002x997x996x2(
    private val items: List<VodGridFilterOption>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
