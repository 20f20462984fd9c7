package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary

/**
 * Reads a series' title for fuzzy title matching.
 */
internal object DeviceCloudSyncCoordinatorFindSeriesMatchClosure10 : (SeriesSummary) -> String {
    /**
     * The title is returned as stored, so any normalization is left to the fuzzy matcher.
     */
    override fun invoke(series: SeriesSummary): String = series.title
}
