/*
 * Orders VOD categories by ascending sortOrder through compareValues, which puts null values
 * before non-null ones.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

class DefaultVodRepositoryLoadDirectMovieHomeAttemptBWLJW6ALambdaInlinedCompareByClosure311x1 : Comparator<VodCategory> {
    override fun compare(first: VodCategory, second: VodCategory): Int =
        compareValues(first.sortOrder, second.sortOrder)
}
