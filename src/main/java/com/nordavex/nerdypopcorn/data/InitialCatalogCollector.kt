/*
 * Applies each (active, source) snapshot to the repository's category and channel state flows.
 * Inactive snapshots are ignored. The first active snapshot seen through the shared BooleanRef
 * only sets it and logs. Later ones either clear all three lists or fill them from the source's
 * cached catalog. The ref is owned by whoever builds this collector, so its value decides whether
 * the skip has already happened.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class InitialCatalogCollector(
    private val initialSnapshotDeferred: Ref.BooleanRef,
    private val repository: DefaultLiveTvRepository
) : FlowCollector<Pair<Boolean, XtreamSource?>> {
    override suspend fun emit(value: Pair<Boolean, XtreamSource?>) {
        val (active, source) = value
        if (!active) {
            return
        }
        // The first active snapshot only marks the initial catalog load as deferred.
        if (!initialSnapshotDeferred.element) {
            initialSnapshotDeferred.element = true
            Log.i("NerdyLiveTvRepository", "initial_catalog_load_deferred mode=single source=${source?.id ?: "none"}")
            return
        }
        if (source == null || !source.contentSelection.liveTv) {
            repository.categories.value = emptyList()
            repository.channels.value = emptyList()
            repository.allChannels.value = emptyList()
            return
        }
        val cached = repository.cacheStore.loadCatalog(source.id)
        val cachedChannels = cached.channels
        val channels =
            if (source.sourceType == PlaylistSourceType.M3u) {
                ensureUniqueM3uChannelIdentities(cachedChannels)
            } else {
                cachedChannels
            }
        // A different list instance means the identities were rewritten, so the corrected catalog
        // is saved back under the same source id; an identical reference skips the write.
        if (channels !== cachedChannels) {
            repository.cacheStore.saveCatalog(source.id, cached.copy(channels = channels))
        }
        repository.categories.value = cached.categories
        repository.allChannels.value = channels
        repository.channels.value = channels
    }
}
