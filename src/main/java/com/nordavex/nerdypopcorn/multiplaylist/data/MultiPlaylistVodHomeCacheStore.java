package com.nordavex.nerdypopcorn.multiplaylist.data;

import com.nordavex.nerdypopcorn.domain.VodCatalogSort;

import kotlin.coroutines.Continuation;

/**
 * Reads cached home rows for a scope and key in the given sort, sized by row count and items per
 * row; the result arrives through the continuation.
 */
public interface MultiPlaylistVodHomeCacheStore {
    Object readMultiPlaylistMovieHomeRows(String scope, String key, VodCatalogSort vodCatalogSort, int rowCount, int itemsPerRow, Continuation continuation);

    Object readMultiPlaylistSeriesHomeRows(String scope, String key, VodCatalogSort vodCatalogSort, int rowCount, int itemsPerRow, Continuation continuation);
}
