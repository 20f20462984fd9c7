/*
 * Static helpers for IndexedVodCatalogCacheStore. The search-index calls funnel refresh to build
 * and build to rebuild, and the two page readers fill in an omitted filter before delegating to
 * the store's own page methods. The rebuild at the end of the chain ignores the store, source and
 * content type, so build and refresh both return its fixed result. The page readers reject any
 * non-null marker with UnsupportedOperationException.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.VodCatalogFilter;
import com.nordavex.nerdypopcorn.domain.VodCatalogSort;
import com.nordavex.nerdypopcorn.domain.VodContentType;

import kotlin.coroutines.Continuation;

public abstract class IndexedVodCatalogCacheStoreKt {

    public static Object buildVodSearchIndex(
            IndexedVodCatalogCacheStore indexedVodCatalogCacheStore,
            String sourceId,
            VodContentType vodContentType,
            Continuation continuation) {
        return rebuildVodSearchIndex(indexedVodCatalogCacheStore, sourceId, vodContentType, continuation);
    }

    public static Object refreshVodSearchIndex(
            IndexedVodCatalogCacheStore indexedVodCatalogCacheStore,
            String sourceId,
            VodContentType vodContentType,
            Continuation continuation) {
        // Refresh adds nothing over build; both end in rebuildVodSearchIndex with the same
        // arguments.
        return buildVodSearchIndex(indexedVodCatalogCacheStore, sourceId, vodContentType, continuation);
    }

    /**
     * Only bit 7 of mask is read. A mask of 128 yields a new VodCatalogFilter(), while 0 or 127
     * keep the caller's filter; offset, limit and sort always pass through unchanged.
     */
    public static Object readMovieCategoryPageOverride(
            IndexedVodCatalogCacheStore indexedVodCatalogCacheStore, String sourceId, String categoryId, String query,
            String locale, int offset, int limit, VodCatalogSort vodCatalogSort, VodCatalogFilter vodCatalogFilter,
            Continuation continuation, int mask, Object marker) {
        // A non-null marker means a super call with default arguments, which this path refuses, so
        // callers must pass null.
        if (marker != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: readMovieCategoryPage");
        }
        // Bit 7 of the mask marks the filter argument as omitted.
        return indexedVodCatalogCacheStore.readMovieCategoryPage(sourceId, categoryId, query, locale, offset, limit,
                vodCatalogSort,
                (mask & 128) != 0 ? new VodCatalogFilter() : vodCatalogFilter,
                continuation);
    }

    public static Object readSeriesCategoryPageOverride(
            IndexedVodCatalogCacheStore indexedVodCatalogCacheStore, String sourceId, String categoryId, String query,
            String locale, int offset, int limit, VodCatalogSort vodCatalogSort, VodCatalogFilter vodCatalogFilter,
            Continuation continuation, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: readSeriesCategoryPage");
        }
        // Bit 7 of the mask marks the filter argument as omitted.
        return indexedVodCatalogCacheStore.readSeriesCategoryPage(sourceId, categoryId, query, locale, offset, limit,
                vodCatalogSort,
                (mask & 128) != 0 ? new VodCatalogFilter() : vodCatalogFilter,
                continuation);
    }

    /**
     * Returns VodSearchIndexBuildResult(false, false, 0, 0) without reading any argument or
     * suspending.
     */
    public static Object rebuildVodSearchIndex(
            IndexedVodCatalogCacheStore receiver,
            String source,
            VodContentType type,
            Continuation continuation) {
        return new VodSearchIndexBuildResult(false, false, 0, 0);
    }
}
