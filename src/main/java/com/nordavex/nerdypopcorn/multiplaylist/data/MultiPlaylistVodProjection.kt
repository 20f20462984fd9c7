/*
 * Merges per-source VOD catalogs into one multi-playlist view. Category ids are rewritten into
 * source-qualified keys, and category names are prefixed with the source label.
 * buildMultiPlaylistVodSourceSections keeps the categories grouped per source. The combine
 * functions flatten every enabled source into a single VodHomeRows under a shared source id,
 * ordered by source and then by category position. The projectForVodSource extensions stamp
 * summaries, details and episodes with their source id and qualified category id, and
 * withoutVodSourceProjection maps them back to provider ids.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.Season
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.ui.TextJoiner
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal const val MULTI_PLAYLIST_ALL_MOVIES_CATEGORY_ID = "__multi_playlist_all_movies__"

internal const val MULTI_PLAYLIST_ALL_SERIES_CATEGORY_ID = "__multi_playlist_all_series__"

internal const val MULTI_PLAYLIST_FAVORITE_MOVIES_CATEGORY_ID = "__multi_playlist_favorite_movies__"

internal const val MULTI_PLAYLIST_FAVORITE_SERIES_CATEGORY_ID = "__multi_playlist_favorite_series__"

private const val MULTI_PLAYLIST_SOURCE_ID = "multi-playlist"

private const val CATEGORY_LABEL_SEPARATOR = " · "

/**
 * Category sortOrder is sourceOrder * stride + categoryOrder, so source 1, category 2 gives
 * 100002. All of source 0's categories sort first while each source has fewer than 100,000
 * categories.
 */
private const val CATEGORY_SECTION_SORT_STRIDE = 100_000

/**
 * Yields one section per distinct source id. A source appearing only in activeSources, or with its
 * content type switched off, still gets a section with empty category lists.
 */
fun buildMultiPlaylistVodSourceSections(
    movieCatalogs: List<MultiPlaylistVodSourceCatalog<MovieSummary>>,
    seriesCatalogs: List<MultiPlaylistVodSourceCatalog<SeriesSummary>>,
    activeSources: List<XtreamSource> = emptyList(),
): List<MultiPlaylistVodSourceSection> {
    // associateBy keeps the last catalog when two catalogs share a source id, while the source
    // list below keeps the first occurrence.
    val moviesBySourceId = movieCatalogs.associateBy { it.source.id }
    val seriesBySourceId = seriesCatalogs.associateBy { it.source.id }
    return buildList<XtreamSource> {
        // First occurrence of each source id wins, in active/movie/series order.
        for (source in activeSources + movieCatalogs.map { it.source } + seriesCatalogs.map { it.source }) {
            if (!any { it.id == source.id }) add(source)
        }
    }.map { source ->
        MultiPlaylistVodSourceSection(
            sourceId = source.id,
            sourceDisplayName = source.safeDisplayLabel,
            includesMovies = source.contentSelection.movies,
            includesSeries = source.contentSelection.tvShows,
            movieCategories = if (source.contentSelection.movies) {
                // A source with no movie catalog yields an empty list rather than null.
                moviesBySourceId[source.id]?.homeRows?.categories.orEmpty().map { category ->
                    category.projectForVodSource(source.id, source.safeDisplayLabel)
                }
            } else {
                emptyList()
            },
            seriesCategories = if (source.contentSelection.tvShows) {
                seriesBySourceId[source.id]?.homeRows?.categories.orEmpty().map { category ->
                    category.projectForVodSource(source.id, source.safeDisplayLabel)
                }
            } else {
                emptyList()
            },
        )
    }
}

fun combineMultiPlaylistMovieHomeRows(
    catalogs: List<MultiPlaylistVodSourceCatalog<MovieSummary>>,
): VodHomeRows<MovieSummary> = combineMultiPlaylistVodHomeRows(
    catalogs = catalogs.filter { it.source.contentSelection.movies },
    type = VodContentType.Movie,
    project = { item, sourceId -> item.projectForVodSource(sourceId) },
)

fun combineMultiPlaylistSeriesHomeRows(
    catalogs: List<MultiPlaylistVodSourceCatalog<SeriesSummary>>,
): VodHomeRows<SeriesSummary> = combineMultiPlaylistVodHomeRows(
    catalogs = catalogs.filter { it.source.contentSelection.tvShows },
    type = VodContentType.Series,
    project = { item, sourceId -> item.projectForVodSource(sourceId) },
)

/**
 * Both combine functions delegate here. The callers have already dropped sources whose content
 * selection excludes this type, so catalog index order decides section order.
 */
private fun <T : VodCatalogItem> combineMultiPlaylistVodHomeRows(
    catalogs: List<MultiPlaylistVodSourceCatalog<T>>,
    type: VodContentType,
    project: (T, String) -> T,
): VodHomeRows<T> {
    val categories = mutableListOf<VodCategory>()
    // Linked maps keep insertion order, which follows source order and then category order.
    val items = linkedMapOf<String, List<T>>()
    val itemCounts = linkedMapOf<String, Int>()
    catalogs.forEachIndexed { sourceOrder, catalog ->
        val sourceId = catalog.source.id
        val sourceLabel = catalog.source.safeDisplayLabel
        catalog.homeRows.categories.forEachIndexed { categoryOrder, category ->
            val projectedCategory = category.projectForVodSource(sourceId, sourceLabel).copy(
                sortOrder = sourceOrder * CATEGORY_SECTION_SORT_STRIDE + categoryOrder,
            )
            categories += projectedCategory
            // Items are still keyed by the provider category id, so the lookup uses the
            // unprojected id. Only the stored key switches to the qualified id.
            val sourceItems = catalog.homeRows.itemsByCategory[category.id].orEmpty()
            // Categories without loaded items get no items entry, but they still appear in
            // categories and itemCounts.
            if (sourceItems.isNotEmpty()) {
                items[projectedCategory.id] = sourceItems.map { project(it, sourceId) }
            }
            // The provider-reported count wins. Without one, the loaded size is used: no count and
            // 12 loaded items gives 12.
            itemCounts[projectedCategory.id] =
                catalog.homeRows.itemCountsByCategory[category.id] ?: sourceItems.size
        }
    }
    // The merged rows are marked partial if any single source catalog is partial.
    return VodHomeRows(
        sourceId = MULTI_PLAYLIST_SOURCE_ID,
        contentType = type,
        categories = categories,
        itemsByCategory = items,
        itemCountsByCategory = itemCounts,
        isPartialCatalog = catalogs.any { it.homeRows.isPartialCatalog },
    )
}

fun multiPlaylistVodAggregateCategoryId(contentType: VodContentType): String = when (contentType) {
    VodContentType.Movie -> MULTI_PLAYLIST_ALL_MOVIES_CATEGORY_ID
    VodContentType.Series -> MULTI_PLAYLIST_ALL_SERIES_CATEGORY_ID
}

/**
 * Matches only the two all-items ids, not the favorites ids.
 */
fun String.isMultiPlaylistVodAggregateCategoryId(): Boolean = this == MULTI_PLAYLIST_ALL_MOVIES_CATEGORY_ID ||
    this == MULTI_PLAYLIST_ALL_SERIES_CATEGORY_ID

fun multiPlaylistVodFavoritesCategoryId(contentType: VodContentType): String = when (contentType) {
    VodContentType.Movie -> MULTI_PLAYLIST_FAVORITE_MOVIES_CATEGORY_ID
    VodContentType.Series -> MULTI_PLAYLIST_FAVORITE_SERIES_CATEGORY_ID
}

fun String.isMultiPlaylistVodFavoritesCategoryId(): Boolean =
    this == MULTI_PLAYLIST_FAVORITE_MOVIES_CATEGORY_ID ||
        this == MULTI_PLAYLIST_FAVORITE_SERIES_CATEGORY_ID

/**
 * Keeps preview items only for the first limit categories that have items, in category order. A
 * maxPreviews of 0 or below is treated as 1.
 */
fun <T : VodCatalogItem> VodHomeRows<T>.withBoundedMultiPlaylistPreviews(maxPreviews: Int): VodHomeRows<T> {
    val limit = maxPreviews.coerceAtLeast(1)
    val previewCategoryIds = categories
        .asSequence()
        .filter { category -> hasPreviewItems(this, category) }
        .take(limit)
        .map(VodCategory::id)
        .toSet()
    // When nothing would be dropped, the same instance is returned without copying.
    if (previewCategoryIds.size == itemsByCategory.values.count { it.isNotEmpty() }) return this
    // Only itemsByCategory is trimmed. Categories and item counts stay intact, so trimmed rows
    // still list their totals.
    return copy(itemsByCategory = itemsByCategory.filterKeys(previewCategoryIds::contains))
}

/**
 * True when the rows hold at least one loaded preview item for the category.
 */
internal fun hasPreviewItems(rows: VodHomeRows<*>, category: VodCategory): Boolean =
    rows.itemsByCategory[category.id].orEmpty().isNotEmpty()

fun MovieSummary.projectForVodSource(sourceId: String): MovieSummary = copy(
    sourceId = sourceId,
    categoryId = projectVodCategoryId(categoryId, sourceId),
)

fun MovieDetail.projectForVodSource(sourceId: String): MovieDetail = copy(
    sourceId = sourceId,
    categoryId = projectVodCategoryId(categoryId, sourceId),
)

fun SeriesSummary.projectForVodSource(sourceId: String): SeriesSummary = copy(
    sourceId = sourceId,
    categoryId = projectVodCategoryId(categoryId, sourceId),
)

/**
 * Episodes inside every season are stamped with the source id as well. Seasons themselves carry no
 * category id here.
 */
fun SeriesDetail.projectForVodSource(sourceId: String): SeriesDetail = copy(
    sourceId = sourceId,
    categoryId = projectVodCategoryId(categoryId, sourceId),
    seasons = seasons.map { season ->
        season.copy(episodes = season.episodes.map { it.projectForVodSource(sourceId) })
    },
)

fun MovieSummary.withoutVodSourceProjection(): MovieSummary = copy(
    sourceId = null,
    categoryId = categoryId.providerVodCategoryIdOrSelf(),
)

fun MovieDetail.withoutVodSourceProjection(): MovieDetail = copy(
    sourceId = null,
    categoryId = categoryId.providerVodCategoryIdOrSelf(),
)

fun SeriesSummary.withoutVodSourceProjection(): SeriesSummary = copy(
    sourceId = null,
    categoryId = categoryId.providerVodCategoryIdOrSelf(),
)

/**
 * Reverses the detail projection, including each episode's source id.
 */
fun SeriesDetail.withoutVodSourceProjection(): SeriesDetail = copy(
    sourceId = null,
    categoryId = categoryId.providerVodCategoryIdOrSelf(),
    seasons = seasons.map { season ->
        season.copy(episodes = season.episodes.map { it.withoutVodSourceProjection() })
    },
)

/**
 * Episodes carry no category id, so only the source id is set or cleared.
 */
fun Episode.projectForVodSource(sourceId: String): Episode = copy(sourceId = sourceId)

fun Episode.withoutVodSourceProjection(): Episode = copy(sourceId = null)

/**
 * Requalifies a category under sourceId and prefixes its name with the source label.
 */
fun VodCategory.projectForVodSource(sourceId: String, sourceDisplayName: String): VodCategory {
    val existingKey = QualifiedCategoryKey.decodeOrNull(id)
    // A category already qualified for a different source is returned unchanged, with no prefix
    // added.
    if (existingKey != null && existingKey.sourceId != sourceId) return this
    // An id already qualified for this source is unwrapped first, so its provider id is not
    // double-encoded.
    val providerCategoryId = existingKey?.categoryId ?: id
    val projectedName = TextJoiner.join(
        sourceDisplayName,
        CATEGORY_LABEL_SEPARATOR,
        name,
    )
    return copy(
        id = QualifiedCategoryKey(sourceId = sourceId, categoryId = providerCategoryId).encode(),
        name = projectedName,
    )
}

/**
 * Null or blank ids give null. An id qualified for another source also gives null, dropping the
 * category from the item. A plain id such as "12" with source "a" is encoded as the qualified key
 * for a/12.
 */
private fun projectVodCategoryId(categoryId: String?, sourceId: String): String? {
    val value = categoryId?.takeIf(String::isNotBlank) ?: return null
    val key = QualifiedCategoryKey.decodeOrNull(value)
    return if (key != null) {
        value.takeIf { key.sourceId == sourceId }
    } else {
        QualifiedCategoryKey(sourceId = sourceId, categoryId = value).encode()
    }
}

/**
 * Qualified ids are unwrapped to the provider category id. Ids that do not decode as a qualified
 * key pass through unchanged.
 */
internal fun String?.providerVodCategoryIdOrSelf(): String? {
    if (this == null) return null
    return QualifiedCategoryKey.decodeOrNull(this)?.categoryId ?: this
}
