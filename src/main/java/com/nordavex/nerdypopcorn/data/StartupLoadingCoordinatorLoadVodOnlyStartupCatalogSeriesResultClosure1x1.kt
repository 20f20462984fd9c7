/*
 * Suspend action that loads series from the repository, passing false as its argument.
 */
package com.nordavex.nerdypopcorn.data

internal class StartupLoadingCoordinatorLoadVodOnlyStartupCatalogSeriesResultClosure1x1(
    private val repository: VodRepository,
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.loadSeries(false)
    }
}
