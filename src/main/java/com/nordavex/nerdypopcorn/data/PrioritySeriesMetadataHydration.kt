/*
 * Priority series metadata hydration passes the context and series list straight to
 * hydrateSeriesMetadata, without filtering or reordering them.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.data.DefaultVodRepository.VodSourceContext
import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal suspend fun DefaultVodRepository.hydratePrioritySeriesMetadata(
    context: VodSourceContext,
    seriesList: List<SeriesSummary>
) {
    hydrateSeriesMetadata(context, seriesList)
}
