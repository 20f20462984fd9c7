package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.AppMemoryPressureLevel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodDecadeFilter
import com.nordavex.nerdypopcorn.domain.VodGenreFilter
import com.nordavex.nerdypopcorn.domain.VodQualityFilter
import com.nordavex.nerdypopcorn.search.EntertainmentSearchQuery
import com.nordavex.nerdypopcorn.search.rankMovieSearchResults
import com.nordavex.nerdypopcorn.search.rankSeriesSearchResults
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import java.util.Locale

/**
 * Page and size are floored at 1 so an empty result still carries valid paging values.
 */
private fun <T : VodCatalogItem> emptyPage(
    sourceId: String,
    type: VodContentType,
    sourceDisplayName: String,
    sourceTitle: String,
    page: Int,
    pageSize: Int,
): VodCatalogPage<T> =
    VodCatalogPage(
        sourceId = sourceId,
        type = type,
        sourceDisplayName = sourceDisplayName,
        sourceTitle = sourceTitle,
        page = page.coerceAtLeast(1),
        pageSize = pageSize.coerceAtLeast(1),
        hasMore = false,
        items = emptyList(),
        totalAvailableCount = 0,
        cacheState = "multi_playlist_sqlite_empty",
        staleDataShown = false,
        isComplete = true,
        isLookup = true,
    )

/**
 * Session pages are dropped at every memory pressure level; listing each level makes a newly added
 * level a compile error here.
 */
fun shouldReleaseMultiPlaylistVodPageSessions(level: AppMemoryPressureLevel): Boolean =
    when (level) {
        AppMemoryPressureLevel.Moderate,
        AppMemoryPressureLevel.Low,
        AppMemoryPressureLevel.Critical,
        -> true
    }

/**
 * Home rows are kept unless pressure is critical.
 */
fun shouldReleaseMultiPlaylistVodHomeRows(level: AppMemoryPressureLevel): Boolean =
    level == AppMemoryPressureLevel.Critical

fun combineMultiPlaylistMovieSearchPages(
    pages: List<VodCatalogPage<MovieSummary>>,
    query: String,
    page: Int,
    pageSize: Int,
    categoryNames: Map<String, String>,
): VodCatalogPage<MovieSummary> {
    // Items from all sources are ranked together as one list, so source order is lost and only the
    // rank decides position.
    val searchQuery = EntertainmentSearchQuery.from(query)
    val ranked = rankMovieSearchResults(
        candidates = pages.flatMap { it.items },
        query = searchQuery,
        categoryNames = categoryNames,
    ).map { it.item }
    return multiPlaylistSearchPage(
        pages = pages,
        items = ranked,
        type = VodContentType.Movie,
        page = page,
        pageSize = pageSize,
    )
}

fun combineMultiPlaylistSeriesSearchPages(
    pages: List<VodCatalogPage<SeriesSummary>>,
    query: String,
    page: Int,
    pageSize: Int,
    categoryNames: Map<String, String>,
): VodCatalogPage<SeriesSummary> {
    val searchQuery = EntertainmentSearchQuery.from(query)
    val ranked = rankSeriesSearchResults(
        candidates = pages.flatMap { it.items },
        query = searchQuery,
        categoryNames = categoryNames,
    ).map { it.item }
    return multiPlaylistSearchPage(
        pages = pages,
        items = ranked,
        type = VodContentType.Series,
        page = page,
        pageSize = pageSize,
    )
}

/**
 * Candidate budget is four pages' worth, held between 600 and 1,200; page 2 at size 50 gives 400,
 * raised to 600. Long math avoids Int overflow before clamping.
 */
private fun multiPlaylistSearchCandidateLimit(page: Int, pageSize: Int): Int =
    (page.coerceAtLeast(1).toLong() * pageSize.coerceAtLeast(1).toLong() * 4L)
        .coerceIn(600L, 1_200L)
        .toInt()

/**
 * Each source is asked for 64 to 128 items whatever the caller's size, so 20 becomes 64 and 500
 * becomes 128.
 */
fun aggregateSourcePageSize(pageSize: Int): Int =
    pageSize.coerceIn(64, 128)

private fun <T : VodCatalogItem> multiPlaylistSearchPage(
    pages: List<VodCatalogPage<T>>,
    items: List<T>,
    type: VodContentType,
    page: Int,
    pageSize: Int,
): VodCatalogPage<T> {
    // Out-of-range paging is clamped, so page 0 or a negative size acts as page 1 with size 1; a
    // page past the end yields an empty slice instead of throwing.
    val safePage = page.coerceAtLeast(1)
    val safePageSize = pageSize.coerceAtLeast(1)
    val start = ((safePage - 1) * safePageSize).coerceAtMost(items.size)
    val end = (start + safePageSize).coerceAtMost(items.size)
    // A source counts as unfinished when it says so or reports more items than it returned; then
    // the combined page keeps hasMore and stays incomplete.
    val nextPage = pages.any { it.hasMore || (it.totalAvailableCount ?: it.items.size) > it.items.size }
    // The total is only known once no source page has more items to load.
    val totalAvailable = if (nextPage) null else pages.sumOf { it.totalAvailableCount ?: it.items.size }
    return VodCatalogPage(
        sourceId = "multi-playlist-search",
        type = type,
        sourceDisplayName = null,
        sourceTitle = null,
        page = safePage,
        pageSize = safePageSize,
        hasMore = end < items.size || nextPage,
        items = items.subList(start, end),
        totalAvailableCount = totalAvailable,
        cacheState = "multi_playlist_sqlite_search_ranked",
        staleDataShown = false,
        isComplete = !nextPage,
        isLookup = true,
    )
}

/**
 * Every item is re-tagged with the source id, so items from different playlists stay distinct once
 * pages are merged.
 */
private fun projectMoviePage(
    page: VodCatalogPage<MovieSummary>,
    sourceId: String,
    sourceDisplayName: String,
    sourceTitle: String,
): VodCatalogPage<MovieSummary> =
    page.copy(
        sourceId = sourceId,
        sourceDisplayName = sourceDisplayName,
        sourceTitle = sourceTitle,
        items = page.items.map { it.projectForVodSource(sourceId) },
    )

private fun projectSeriesPage(
    page: VodCatalogPage<SeriesSummary>,
    sourceId: String,
    sourceDisplayName: String,
    sourceTitle: String,
): VodCatalogPage<SeriesSummary> =
    page.copy(
        sourceId = sourceId,
        sourceDisplayName = sourceDisplayName,
        sourceTitle = sourceTitle,
        items = page.items.map { it.projectForVodSource(sourceId) },
    )

private fun matchesMultiPlaylistVodFilter(item: VodCatalogItem, filter: VodCatalogFilter): Boolean =
    matchesMultiPlaylistVodGenre(item, filter.genre) &&
        matchesMultiPlaylistVodQuality(item, filter.quality) &&
        matchesMultiPlaylistVodDecade(item, filter.decade)

private fun matchesMultiPlaylistVodGenre(item: VodCatalogItem, filter: VodGenreFilter): Boolean {
    // The All filter passes every item, even those with no genre; otherwise matching is a
    // case-insensitive substring test against any term.
    if (filter == VodGenreFilter.All) return true
    val genre = item.genre.orEmpty().lowercase(Locale.US)
    return filter.terms.any { term -> genre.contains(term.lowercase(Locale.US)) }
}

private fun matchesMultiPlaylistVodQuality(item: VodCatalogItem, filter: VodQualityFilter): Boolean {
    // Quality is guessed from free text, since items carry no quality field; " hd " and " sd "
    // need spaces on both sides so words merely containing those letters do not match, but a tag
    // at the very start or end of the text is missed.
    if (filter == VodQualityFilter.All) return true
    val text = listOfNotNull(item.title, item.genre, item.releaseYear, item.description)
        .joinToString(" ")
        .lowercase(Locale.US)
    return when (filter) {
        VodQualityFilter.All -> true
        VodQualityFilter.FourK -> listOf("4k", "2160", "uhd", "ultra hd").any(text::contains)
        VodQualityFilter.Fhd -> listOf("1080", "fhd", "full hd").any(text::contains)
        VodQualityFilter.Hd -> listOf("720p", "720", " hd ").any(text::contains)
        VodQualityFilter.Sd -> listOf("576", "480", "360", " sd ").any(text::contains)
    }
}

private fun matchesMultiPlaylistVodDecade(item: VodCatalogItem, filter: VodDecadeFilter): Boolean {
    // A decade missing either bound disables the filter.
    val start = filter.startYear ?: return true
    val endExclusive = filter.endYearExclusive ?: return true
    // Only years 1900 to 2099 standing as whole words count, so "1080" or "2160" never read as
    // years.
    val yearPattern = Regex("""\b(?:19|20)\d{2}\b""")
    val explicitYear = item.releaseYear.orEmpty().let(yearPattern::find)?.value?.toIntOrNull()
    // Without a usable release year, a year in the title is used instead.
    val itemYear = explicitYear ?: yearPattern.find(item.title)?.value?.toIntOrNull() ?: return false
    // The end year is exclusive: a 1990s filter takes 1990 through 1999.
    return itemYear in start until endExclusive
}

private fun com.nordavex.nerdypopcorn.domain.VodContentType.toPlaylistContentType(): PlaylistContentType =
    when (this) {
        VodContentType.Movie -> PlaylistContentType.Movies
        VodContentType.Series -> PlaylistContentType.TvShows
    }

/**
 * Clears both per-type and top-level loaded flags so the rows are fetched again before display.
 */
fun MultiPlaylistVodHomeState.withoutPlaybackBrowseRows(): MultiPlaylistVodHomeState =
    copy(
        movies = movies.copy(
            sourceHomeRows = emptyMap(),
            homeRowsLoaded = false,
        ),
        series = series.copy(
            sourceHomeRows = emptyMap(),
            homeRowsLoaded = false,
        ),
        homeRowsLoaded = false,
    )

/**
 * Any forced reload, unloaded state, or empty movie or series row list triggers the fallback load.
 */
fun shouldLoadSelectedVodHomeFallback(
    forceReload: Boolean,
    selectedVodHomeIsLoaded: Boolean,
    movieRowCount: Int,
    seriesRowCount: Int,
): Boolean =
    forceReload ||
        !selectedVodHomeIsLoaded ||
        movieRowCount <= 0 ||
        seriesRowCount <= 0
