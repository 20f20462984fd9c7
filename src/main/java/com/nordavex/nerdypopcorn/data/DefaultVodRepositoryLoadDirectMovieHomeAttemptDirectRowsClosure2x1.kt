/*
 * Fetches movie home rows from the Xtream client for the given provider categories and reports
 * scan progress as movie import progress. The category ids are reduced to a set, so duplicates are
 * sent once, while 15 and scanLimit are passed through unchanged. Each progress callback publishes
 * the scanned item count under the ReadingCatalog phase.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType

internal class DefaultVodRepositoryLoadDirectMovieHomeAttemptDirectRowsClosure2x1(
    private val repository: DefaultVodRepository,
    private val context: DefaultVodRepository.VodSourceContext,
    private val providerCategories: List<VodCategory>,
    private val scanLimit: Int
) : suspend () -> Result<Any?> {
    override suspend fun invoke(): Result<Any?> =
        repository.xtreamClient.getMovieHomeRowsWithProgress(
            context.credentials,
            providerCategories.map { it.id }.toSet(),
            15,
            scanLimit
        ) { progress ->
            repository.publishImportProgress(
                VodContentType.Movie,
                VodImportPhase.ReadingCatalog,
                progress.scannedItems
            )
        }
}
