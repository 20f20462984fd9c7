/*
 * Wraps a primary episode comparator and breaks its ties by comparing titles. Episodes that
 * compare as equal are then ordered by title.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Episode
import kotlin.comparisons.compareValues

class M3uPlaylistParserSeriesBuilderBuildLambdaInlinedThenByClosure3x1(
    private val primary: Comparator<Episode>,
) : Comparator<Episode> {
    override fun compare(first: Episode, second: Episode): Int {
        val result = primary.compare(first, second)
        return if (result != 0) result else compareValues(first.title, second.title)
    }
}
