/*
 * Suspend action that loads movies from the repository, passing false as its argument.
 */
package com.nordavex.nerdypopcorn.data

internal class StartupLoadingCoordinatorLoadVodOnlyStartupCatalogMovieResultClosure1x1(
    private val repository: VodRepository,
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.loadMovies(false)
    }
}
