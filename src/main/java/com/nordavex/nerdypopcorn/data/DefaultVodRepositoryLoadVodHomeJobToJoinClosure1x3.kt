/*
 * Wraps one home catalog load as a suspend function that takes a scope and hands everything to the
 * repository's performVodHomeLoad. Before delegating, it replaces each of the four visible-state
 * setters with a no-op unless this load publishes the selected source. The sort, refresh flag,
 * load state, loader lambdas and cache lambdas pass through unchanged. Only what reaches the
 * visible state depends on the flag.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal class DefaultVodRepositoryLoadVodHomeJobToJoinClosure1x3<T, H>(
    private val publishesSelectedSource: Boolean,
    private val setCategories: (List<VodCategory>) -> Unit,
    private val setItemsByCategory: (Map<String, List<T>>) -> Unit,
    private val setItemCountsByCategory: (Map<String, Int>) -> Unit,
    private val setLoadedSort: (VodCatalogSort) -> Unit,
    private val repository: DefaultVodRepository,
    private val context: DefaultVodRepository.VodSourceContext,
    private val contentType: VodContentType,
    private val forceRefresh: Boolean,
    private val sort: VodCatalogSort,
    private val effectiveLoadState: MutableStateFlow<*>,
    private val loadMiddlewareHome: suspend (VodCatalogSort) -> H,
    private val loadDirectHome: suspend (VodCatalogSort) -> H,
    private val readCache: suspend (VodCatalogSort) -> H?,
    private val writeCache: suspend (VodCatalogSort, H) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used here, so the load runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Loads for a source that is not the selected one must not touch the visible state.
        val categoriesSink = if (publishesSelectedSource) {
            // Example: with publishesSelectedSource false, a call through categoriesSink with any
            // list drops it, and setCategories never runs.
            setCategories
        } else {
            { _: List<VodCategory> -> }
        }
        val itemsSink = if (publishesSelectedSource) {
            setItemsByCategory
        } else {
            { _: Map<String, List<T>> -> }
        }
        val countsSink = if (publishesSelectedSource) {
            setItemCountsByCategory
        } else {
            { _: Map<String, Int> -> }
        }
        val sortSink = if (publishesSelectedSource) {
            setLoadedSort
        } else {
            { _: VodCatalogSort -> }
        }
        // The flag is still passed as-is alongside the sinks that already reflect it, so
        // performVodHomeLoad can branch on it for work other than these four setters.
        repository.performVodHomeLoad(
            context = context,
            contentType = contentType,
            forceRefresh = forceRefresh,
            requestedSort = sort,
            setCategories = categoriesSink,
            setItemsByCategory = itemsSink,
            effectiveLoadState = effectiveLoadState,
            publishesSelectedSource = publishesSelectedSource,
            setLoadedSort = sortSink,
            loadMiddlewareHome = loadMiddlewareHome,
            loadDirectHome = loadDirectHome,
            readCache = readCache,
            setItemCountsByCategory = countsSink,
            writeCache = writeCache,
        )
    }
}
