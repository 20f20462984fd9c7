/*
 * Casts both values to VodCategory and compares sortOrder only; other types throw
 * ClassCastException.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

// Orders categories by their sort order.
class DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultInvokeSuspendInlinedCompareByClosure1x1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as VodCategory).sortOrder, (b as VodCategory).sortOrder)
}
