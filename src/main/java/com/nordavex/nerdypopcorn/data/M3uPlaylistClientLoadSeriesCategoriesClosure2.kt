/*
 * The function object that loadSeriesCategories passes to parseCached; invoking it runs the
 * parser's series category parse over the guarded lines.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

internal class M3uPlaylistClientLoadSeriesCategoriesClosure2(
    private val receiver: M3uPlaylistParser,
) : (Sequence<String>) -> List<VodCategory> {
    override fun invoke(p1: Sequence<String>): List<VodCategory> = receiver.parseSeriesCategories(p1)
}
