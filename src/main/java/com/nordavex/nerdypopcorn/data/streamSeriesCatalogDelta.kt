/*
 * Streams series catalog changes from the middleware in pages, all keyed to the refresh time
 * stored in the cursor, and hands each page to emit as one batch. Running counts of pages,
 * additions, updates and removals are collected into the returned summary. A request error or a
 * page with null removal ids throws mid-stream, after earlier pages have already been emitted. The
 * flow matches the movie delta stream except that it calls seriesDelta.
 */
package com.nordavex.nerdypopcorn.data

private suspend fun streamSeriesCatalogDelta(
    localCountBefore: Int,
    cursor: VodSyncCursorState,
    client: VodMiddlewareClient,
    context: DefaultVodRepository.VodSourceContext,
    emit: suspend (VodCatalogDeltaBatch<*>) -> Unit,
): VodStreamingDeltaSummary {
    var refreshedAt = cursor.refreshedAtEpochSeconds
    // Always replaced by the first page's total, since the loop body runs at least once before any
    // return.
    var remoteCount = localCountBefore
    var pages = 0
    var addedCount = 0
    var updatedCount = 0
    var removedCount = 0
    var pageCursor: String? = null
    // Keep requesting pages until the middleware stops returning a continuation cursor.
    do {
        val page = client.seriesDelta(
            sourceId = context.source.id,
            credentials = context.credentials,
            since = cursor.refreshedAtEpochSeconds,
            cursor = pageCursor,
        ).getOrThrow()
        pages += 1
        remoteCount = page.total
        // Only a positive stamp replaces the value, so a sequence of 700, 0, 0 reports 700.
        if (page.refreshedAtEpochSeconds > 0) refreshedAt = page.refreshedAtEpochSeconds
        // A page that omits removals cannot express deletions, so the stream stops with the local
        // and remote counts in the message.
        val removedIds = page.removedIds
            ?: error("delta_removals_unavailable local=$localCountBefore remote=${page.total}")
        emit(
            VodCatalogDeltaBatch(
                remoteTotal = page.total,
                categories = page.categories,
                added = page.added,
                updated = page.updated,
                removedIds = removedIds,
            ),
        )
        addedCount += page.added.size
        updatedCount += page.updated.size
        removedCount += removedIds.size
        pageCursor = page.nextCursor
    } while (!pageCursor.isNullOrBlank())
    return VodStreamingDeltaSummary(
        remoteTotal = remoteCount,
        refreshedAtEpochSeconds = refreshedAt,
        pageCount = pages,
        addedCount = addedCount,
        updatedCount = updatedCount,
        removedCount = removedCount,
    )
}
