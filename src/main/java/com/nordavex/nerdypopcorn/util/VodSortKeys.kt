package com.nordavex.nerdypopcorn.util

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import java.util.IdentityHashMap
import java.util.Locale

/**
 * Per-item sort keys computed once before ordering so the comparator does not re-derive
 * them on every compare. Only the fields needed for [sort] are allocated.
 */
internal class VodSortKeys<T : VodCatalogItem>(items: List<T>, sort: VodCatalogSort) {
    /**
     * Identity, not equals(), so two equal items at different positions keep separate keys and
     * separate tie-break indexes.
     */
    private val indexes = IdentityHashMap<T, Int>(items.size).apply {
        items.forEachIndexed { index, item -> put(item, index) }
    }
    /**
     * Built whenever the sort uses titles as a tie-breaker; otherwise every title comparison sees
     * empty strings and ties fall through to position.
     */
    private val titleKeys = if (sort.needsTitleKey) {
        Array(items.size) { items[it].safeVodSortTitle() }
    } else {
        null
    }
    private val descendingTitleKeys = if (sort == VodCatalogSort.TitleDescending) {
        Array(items.size) { items[it].safeVodSortTitle().lowercase(Locale.US) }
    } else {
        null
    }
    private val addedAtKeys = if (sort == VodCatalogSort.RecentlyAdded) {
        Array(items.size) { items[it].addedAtEpochSeconds }
    } else {
        null
    }
    private val itemIdFallbackKeys = if (sort == VodCatalogSort.RecentlyAdded ||
        sort == VodCatalogSort.RecentlyUpdated
    ) {
        // Only the two recency sorts use the item id as a last key before position.
        LongArray(items.size) { items[it].vodStableItemIdSortValue() }
    } else {
        null
    }
    private val updatedAtKeys = if (sort == VodCatalogSort.RecentlyUpdated) {
        Array(items.size) { items[it].bestVodUpdatedEpochSeconds() }
    } else {
        null
    }
    private val releaseAtKeys = if (sort == VodCatalogSort.ReleaseNewest ||
        sort == VodCatalogSort.ReleaseOldest
    ) {
        Array(items.size) { items[it].bestVodReleaseDateSortEpochSeconds() }
    } else {
        null
    }
    private val ratingKeys = if (sort == VodCatalogSort.Rating ||
        sort == VodCatalogSort.RatingLowest
    ) {
        DoubleArray(items.size) { items[it].rating.vodRatingSortValue() }
    } else {
        null
    }
    private val ratingPresentKeys = if (sort == VodCatalogSort.Rating ||
        sort == VodCatalogSort.RatingLowest
    ) {
        // Presence is taken from the same sentinel the rating key uses, so a missing rating is
        // exactly NEGATIVE_INFINITY here.
        BooleanArray(items.size) { items[it].rating.vodRatingSortValue() != Double.NEGATIVE_INFINITY }
    } else {
        null
    }
    private val runtimeKeys = if (sort == VodCatalogSort.Runtime ||
        sort == VodCatalogSort.RuntimeShortest
    ) {
        LongArray(items.size) { items[it].duration.vodRuntimeSortValue() }
    } else {
        null
    }
    private val runtimePresentKeys = if (sort == VodCatalogSort.Runtime ||
        sort == VodCatalogSort.RuntimeShortest
    ) {
        BooleanArray(items.size) { items[it].duration.vodRuntimeSortValue() != Long.MIN_VALUE }
    } else {
        null
    }

    /**
     * The sort passed here must match the one given to the constructor, because keys for other
     * sorts are null and compare as equal.
     */
    fun comparator(sort: VodCatalogSort): Comparator<T> =
        Comparator { left, right ->
            val leftIndex = indexes[left] ?: 0
            // Items not in the constructor list map to index 0, so they compare as if they were
            // the first item; sorting a different list than the one keys were built from gives
            // wrong order rather than an error.
            val rightIndex = indexes[right] ?: 0
            // Any tie falls back to original list position, which makes the order total and stable
            // even where the sort key and title agree.
            compareBySort(leftIndex, rightIndex, sort)
                .takeIf { it != 0 }
                ?: leftIndex.compareTo(rightIndex)
        }

    private fun compareBySort(leftIndex: Int, rightIndex: Int, sort: VodCatalogSort): Int =
        when (sort) {
            VodCatalogSort.ProviderOrder -> 0
            // Newest first; the title is passed only when the timestamp exists, then the stable
            // item id breaks remaining ties.
            VodCatalogSort.RecentlyAdded -> compareNullableEpochDescending(
                addedAtKeys?.get(leftIndex),
                addedAtKeys?.get(rightIndex),
                leftTitle = titleWhenPresent(titleKeys, leftIndex, addedAtKeys?.get(leftIndex)),
                rightTitle = titleWhenPresent(titleKeys, rightIndex, addedAtKeys?.get(rightIndex)),
                leftFallback = itemIdFallbackKeys?.get(leftIndex) ?: 0L,
                rightFallback = itemIdFallbackKeys?.get(rightIndex) ?: 0L,
            )
            VodCatalogSort.RecentlyUpdated -> compareNullableEpochDescending(
                updatedAtKeys?.get(leftIndex),
                updatedAtKeys?.get(rightIndex),
                leftTitle = titleWhenPresent(titleKeys, leftIndex, updatedAtKeys?.get(leftIndex)),
                rightTitle = titleWhenPresent(titleKeys, rightIndex, updatedAtKeys?.get(rightIndex)),
                leftFallback = itemIdFallbackKeys?.get(leftIndex) ?: 0L,
                rightFallback = itemIdFallbackKeys?.get(rightIndex) ?: 0L,
            )
            VodCatalogSort.TitleAscending -> String.CASE_INSENSITIVE_ORDER.compare(
                titleKeys?.get(leftIndex).orEmpty(),
                titleKeys?.get(rightIndex).orEmpty(),
            )
            // Arguments are swapped to get descending order; keys are lowercased with Locale.US up
            // front so the comparison is case-insensitive without locale-dependent case rules.
            VodCatalogSort.TitleDescending -> descendingTitleKeys?.get(rightIndex).orEmpty()
                .compareTo(descendingTitleKeys?.get(leftIndex).orEmpty())
            // No id fallback here, so ties after the title go to original position.
            VodCatalogSort.ReleaseNewest -> compareNullableEpochDescending(
                releaseAtKeys?.get(leftIndex),
                releaseAtKeys?.get(rightIndex),
                leftTitle = titleWhenPresent(titleKeys, leftIndex, releaseAtKeys?.get(leftIndex)),
                rightTitle = titleWhenPresent(titleKeys, rightIndex, releaseAtKeys?.get(rightIndex)),
            )
            VodCatalogSort.ReleaseOldest -> compareNullableEpochAscending(
                releaseAtKeys?.get(leftIndex),
                releaseAtKeys?.get(rightIndex),
                leftTitle = titleWhenPresent(titleKeys, leftIndex, releaseAtKeys?.get(leftIndex)),
                rightTitle = titleWhenPresent(titleKeys, rightIndex, releaseAtKeys?.get(rightIndex)),
            )
            // Descending on rating alone already puts missing ratings last because they are
            // NEGATIVE_INFINITY.
            VodCatalogSort.Rating -> compareDescending(
                ratingKeys?.get(leftIndex) ?: Double.NEGATIVE_INFINITY,
                ratingKeys?.get(rightIndex) ?: Double.NEGATIVE_INFINITY,
            ).takeIf { it != 0 } ?: String.CASE_INSENSITIVE_ORDER.compare(
                titleKeys?.get(leftIndex).orEmpty(),
                titleKeys?.get(rightIndex).orEmpty(),
            )
            // Rated items come first (true sorts before false under descending), then lowest
            // rating, so missing ratings land at the end instead of the front. Absent arrays fall
            // back to POSITIVE_INFINITY for the same reason.
            VodCatalogSort.RatingLowest -> compareDescending(
                ratingPresentKeys?.get(leftIndex) == true,
                ratingPresentKeys?.get(rightIndex) == true,
            ).takeIf { it != 0 } ?: (
                ratingKeys?.get(leftIndex) ?: Double.POSITIVE_INFINITY
                ).compareTo(ratingKeys?.get(rightIndex) ?: Double.POSITIVE_INFINITY)
                .takeIf { it != 0 } ?: String.CASE_INSENSITIVE_ORDER.compare(
                titleKeys?.get(leftIndex).orEmpty(),
                titleKeys?.get(rightIndex).orEmpty(),
            )
            VodCatalogSort.Runtime -> compareDescending(
                runtimeKeys?.get(leftIndex) ?: Long.MIN_VALUE,
                runtimeKeys?.get(rightIndex) ?: Long.MIN_VALUE,
            ).takeIf { it != 0 } ?: String.CASE_INSENSITIVE_ORDER.compare(
                titleKeys?.get(leftIndex).orEmpty(),
                titleKeys?.get(rightIndex).orEmpty(),
            )
            // Same shape as RatingLowest: items with a runtime first, then shortest;
            // Long.MIN_VALUE marks a missing runtime.
            VodCatalogSort.RuntimeShortest -> compareDescending(
                runtimePresentKeys?.get(leftIndex) == true,
                runtimePresentKeys?.get(rightIndex) == true,
            ).takeIf { it != 0 } ?: (
                runtimeKeys?.get(leftIndex) ?: Long.MAX_VALUE
                ).compareTo(runtimeKeys?.get(rightIndex) ?: Long.MAX_VALUE)
                .takeIf { it != 0 } ?: String.CASE_INSENSITIVE_ORDER.compare(
                titleKeys?.get(leftIndex).orEmpty(),
                titleKeys?.get(rightIndex).orEmpty(),
            )
        }

    companion object {
        fun <T : VodCatalogItem> compute(items: List<T>, sort: VodCatalogSort): VodSortKeys<T> =
            VodSortKeys(items, sort)
    }
}
