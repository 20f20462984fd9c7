/*
 * Loads the playlist's movie categories, sorts them and stores them in the shared AtomicReference,
 * then streams the movies into the streaming cache. When publishSelectedSource is true, the
 * categories are published with the aggregate category added, and the first committed rows are
 * published too. The streaming store receives three lambdas: a reader that streams movies and
 * reports progress, a rows callback, and a write-progress callback. Every later step reads the
 * categories back with get()!!, so the set must happen first.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import java.util.concurrent.atomic.AtomicReference

// Loads the movie categories, then streams the playlist's movies into the streaming cache.
internal class DefaultVodRepositoryLoadStreamingM3uMovieHomeResultClosure(
    private val providerCategories: AtomicReference<List<VodCategory>?>,
    private val client: M3uPlaylistClient,
    private val credentials: XtreamCredentials,
    private val publishSelectedSource: Boolean,
    private val repository: DefaultVodRepository,
    private val streamingStore: StreamingVodCatalogCacheStore,
    private val context: DefaultVodRepository.VodSourceContext,
    private val startedAt: Long,
) : suspend () -> VodStreamingCatalogResult {
    override suspend fun invoke(): VodStreamingCatalogResult {
        // getOrThrow rethrows a load failure before anything is published or written. Sorting
        // (2,"B"), (1,"Z"), (2,"A") by sortOrder then name gives Z, A, B.
        providerCategories.set(
            client.loadMovieCategories(credentials).getOrThrow()
                .sortedWith(compareBy<VodCategory> { it.sortOrder }.thenBy { it.name })
        )
        if (publishSelectedSource) {
            repository.publishDirectMovieCategories(
                repository.withAggregateVodCategory(providerCategories.get()!!, VodContentType.Movie)
            )
        }
        // Returns whatever replaceMoviesFromStream produces; the reader ignores its first
        // argument.
        return streamingStore.replaceMoviesFromStream(
            context.cacheKey,
            providerCategories.get()!!,
            false,
            { _, reportReading ->
                val summary = client.streamMovies(
                    credentials,
                    providerCategories.get()!!,
                    { count ->
                        repository.publishImportProgress(VodContentType.Movie, VodImportPhase.ReadingCatalog, count)
                    },
                    reportReading,
                ).getOrThrow()
                // The parsed count fills both trailing arguments once reading ends.
                repository.publishImportProgress(VodContentType.Movie, VodImportPhase.OrganizingCatalog, summary.parsedItemCount, summary.parsedItemCount)
                VodStreamingImportSummary(summary.categories, summary.parsedItemCount, true)
            },
            { rows ->
                if (publishSelectedSource) {
                    // The startedAt captured at construction is passed unchanged.
                    repository.publishFirstCommittedMovieCatalogRows(providerCategories.get()!!, rows, startedAt)
                }
            },
            { progress ->
                repository.publishCatalogWriteProgress(VodContentType.Movie, progress)
            },
        )
    }
}
