package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

// Falls back to ordering categories by name when the given comparator sees them as equal.
class DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultInvokeSuspendInlinedThenByClosure1x1<T>(
    private val thenByComparator: Comparator<T>,
) : Comparator<T> {
    /**
     * Categories with equal sort order are then ordered by name, giving a stable order for ties.
     */
    override fun compare(a: T, b: T): Int {
        val previous = thenByComparator.compare(a, b)
        if (previous != 0) {
            return previous
        }
        // compareValues places a null name before any non-null name.
        return compareValues((a as VodCategory).name, (b as VodCategory).name)
    }
}
