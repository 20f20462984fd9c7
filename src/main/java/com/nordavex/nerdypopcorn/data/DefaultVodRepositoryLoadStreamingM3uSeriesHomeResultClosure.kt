/*
 * Loads the M3U series categories, sorts them, and stores them in a shared reference. When this is
 * the selected source, it publishes them with an aggregate category added. It then hands them to
 * the streaming store, which replaces the cached series under this source's cache key. The two
 * helper closures passed to the store get the same reference and repository, so they see the
 * categories set here.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import java.util.concurrent.atomic.AtomicReference

internal class DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultClosure(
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
        // A failed category load throws out of invoke through getOrThrow, before anything is
        // published or replaced. The sorted list is stored first so that the later non-null reads
        // and the helper closures can rely on it.
        providerCategories.set(
            client.loadSeriesCategories(credentials).getOrThrow().sortedWith(
                DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultInvokeSuspendInlinedThenByClosure1x1(
                    DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultInvokeSuspendInlinedCompareByClosure1x1<VodCategory>(),
                ),
            ),
        )
        // Only when the selected source is being published are the repository's direct series
        // categories updated, with an aggregate Series category added by the repository.
        if (publishSelectedSource) {
            repository.publishDirectSeriesCategories(
                repository.withAggregateVodCategory(providerCategories.get()!!, VodContentType.Series),
            )
        }
        // Write progress from the store is relayed to the repository, tagged as Series content,
        // and the store's result is returned unchanged.
        return streamingStore.replaceSeriesFromStream(
            context.cacheKey,
            providerCategories.get()!!,
            false,
            DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultClosure1x3(client, credentials, providerCategories, repository),
            DefaultVodRepositoryLoadStreamingM3uSeriesHomeResultClosure1x4(publishSelectedSource, repository, providerCategories, startedAt),
            { progress -> repository.publishCatalogWriteProgress(VodContentType.Series, progress) },
        )
    }
}
