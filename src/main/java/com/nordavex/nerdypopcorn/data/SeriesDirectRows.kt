/*
 * Reads series home rows from the Xtream client for the given provider categories, sending only
 * the scanned item count as ReadingCatalog progress, because the callback reports no total.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType

private suspend fun DefaultVodRepository.seriesDirectRows(
    context: DefaultVodRepository.VodSourceContext,
    providerCategories: List<VodCategory>,
    scanLimit: Int,
) = xtreamClient.getSeriesHomeRowsWithProgress(
    context.credentials,
    providerCategories.map { it.id }.toSet(),
    15,
    scanLimit,
) { progress ->
    publishImportProgress(
        VodContentType.Series,
        VodImportPhase.ReadingCatalog,
        progress.scannedItems,
    )
}
