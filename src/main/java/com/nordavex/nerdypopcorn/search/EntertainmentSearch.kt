/*
 * Builds search index entries from channels and VOD items and scores them against a query.
 * toSearchIndexEntry cleans and normalizes titles through EntertainmentSearchText.
 * scoreSearchEntry adds one title rule plus further field matches into a breakdown.
 * rankVodSearchResults scores each distinct item and drops zero scores. When any result has a
 * strong title match, it also drops results matched only outside the title, then sorts and limits.
 * Movies and series share this path through the two typed wrappers.
 */
package com.nordavex.nerdypopcorn.search

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodContentType

/**
 * Score fields that come from the title itself; only these can make a strong title match.
 */
val STRONG_TITLE_FIELDS: Set<String> = setOf("title", "compact_title", "alias", "title_prefix", "title_tokens")

/**
 * A channel has only a name and an optional category, so its entry has no year, people or
 * overview.
 */
fun toSearchIndexEntry(channel: Channel, categoryName: String? = null): SearchIndexEntry =
    indexEntry(channel.id, SearchMediaType.Channel, channel.name, null, listOfNotNull(categoryName))

/**
 * Series content becomes SearchMediaType.Series and any other type Movie; the caller supplies the
 * category name.
 */
fun toSearchIndexEntry(item: VodCatalogItem, categoryName: String? = null): SearchIndexEntry =
    indexEntry(
        itemId = item.stableKey,
        mediaType = if (item.contentType == VodContentType.Series) SearchMediaType.Series else SearchMediaType.Movie,
        title = item.title,
        rawYear = item.releaseYear,
        categories = listOfNotNull(categoryName),
        cast = item.cast.splitPeople(),
        director = item.director.splitPeople(),
        overview = item.description,
        posterUrl = item.posterUrl,
        backdropUrl = item.backdropUrl,
        sourceScope = item.sourceId,
    )

private fun indexEntry(
    itemId: String,
    mediaType: SearchMediaType,
    title: String,
    rawYear: String?,
    categories: List<String>,
    cast: List<String> = emptyList(),
    director: List<String> = emptyList(),
    overview: String? = null,
    posterUrl: String? = null,
    backdropUrl: String? = null,
    sourceScope: String? = null,
): SearchIndexEntry {
    // The cleaned title is what users see; the raw provider title is also passed to titleAliases
    // and extractYear.
    val cleanTitle = EntertainmentSearchText.cleanProviderTitle(title)
    val normalized = EntertainmentSearchText.normalizedTitle(cleanTitle)
    return SearchIndexEntry(
        itemId = itemId,
        mediaType = mediaType,
        displayTitle = cleanTitle,
        originalProviderTitle = title,
        cleanTitle = cleanTitle,
        normalizedTitle = normalized,
        compactTitle = normalized.replace(" ", ""),
        aliases = EntertainmentSearchText.titleAliases(title, cleanTitle),
        franchiseOrCollection = EntertainmentSearchText.inferFranchiseOrCollection(cleanTitle),
        year = EntertainmentSearchText.extractYear(rawYear, title),
        cast = cast,
        director = director,
        overview = overview,
        categories = categories,
        posterUrl = posterUrl,
        backdropUrl = backdropUrl,
        sourceScope = sourceScope,
    )
}

/**
 * For example, "A, B; C/ " gives [A, B, C], and null or blank input gives an empty list.
 */
private fun String?.splitPeople(): List<String> =
    orEmpty().split(',', ';', '/').map { it.trim() }.filter { it.isNotBlank() }

/**
 * Scores one entry against a query: the best title rule counts once, then year, franchise,
 * people, category and overview matches are added. A total of 0 means no match.
 */
fun scoreSearchEntry(entry: SearchIndexEntry, query: EntertainmentSearchQuery): EntertainmentSearchScore {
    // Variants are normalized like titles, with blanks dropped and duplicates removed; if no
    // usable variant remains, the score is 0.
    val variants = query.queryVariants.map(EntertainmentSearchText::normalizedTitle).filter { it.isNotBlank() }.distinct()
    if (variants.isEmpty()) return EntertainmentSearchScore(0, emptyList())
    val compactVariants = variants.map { it.replace(" ", "") }.distinct()
    val normalizedQuery = query.normalizedQuery
    // A query token equal to the entry's year counts as the year, not a title word. For example,
    // "heat 1995" against a 1995 entry leaves titleTokens as [heat].
    val yearToken = query.tokens.firstOrNull { it == entry.year }
    val titleTokens = query.tokens.filter { it != yearToken }
    val breakdown = mutableListOf<SearchScoreContribution>()
    val title = entry.normalizedTitle
    // The first rule that matches wins, from exact title (1000) down to word prefixes, so at most
    // one title score is added.
    val titleContribution = when {
        title in variants -> SearchScoreContribution("title", 1000, "exact title")
        entry.compactTitle in compactVariants -> SearchScoreContribution("compact_title", 950, "title without spaces or punctuation")
        entry.normalizedAliases.any { it in variants || it in compactVariants } ->
            SearchScoreContribution("alias", 900, "known title alias")
        variants.any { title.startsWith("$it ") } -> SearchScoreContribution("title_prefix", 700, "title starts with the query")
        titleTokens.isNotEmpty() && entry.titleTokens.containsAll(titleTokens) ->
            SearchScoreContribution("title_tokens", 600, "every query word is in the title")
        compactVariants.any { it.length >= 2 && entry.compactTitle.contains(it) } ->
            SearchScoreContribution("title_contains", 400, "title contains the query")
        else -> {
            // Counts query words of two or more characters that start some title word. For
            // example, 2 of 3 matching gives 300 * 2 / 3 = 200, using integer division.
            val matched = titleTokens.count { token -> token.length >= 2 && entry.titleTokens.any { it.startsWith(token) } }
            if (matched > 0) SearchScoreContribution("title_words", 300 * matched / titleTokens.size, "$matched of ${titleTokens.size} query words start title words") else null
        }
    }
    titleContribution?.let(breakdown::add)
    // The year bonus needs a title match, so a year alone never produces a result.
    if (yearToken != null && titleContribution != null) breakdown += SearchScoreContribution("year", 50, "release year $yearToken")
    entry.franchiseOrCollection?.let { franchise ->
        if (variants.any { it == franchise || franchise.startsWith("$it ") }) breakdown += SearchScoreContribution("franchise", 300, "part of $franchise")
    }
    // Queries under 3 characters skip people and category matching, and queries under 4 skip the
    // overview. Only the first matching cast member, director or category is credited.
    if (normalizedQuery.length >= 3) {
        entry.cast.firstOrNull { EntertainmentSearchText.normalizedTitle(it).contains(normalizedQuery) }
            ?.let { breakdown += SearchScoreContribution("cast", 250, "cast: $it") }
        entry.director.firstOrNull { EntertainmentSearchText.normalizedTitle(it).contains(normalizedQuery) }
            ?.let { breakdown += SearchScoreContribution("director", 200, "director: $it") }
        entry.categories.firstOrNull { EntertainmentSearchText.normalizedTitle(it).contains(normalizedQuery) }
            ?.let { breakdown += SearchScoreContribution("category", 80, "category: $it") }
    }
    if (normalizedQuery.length >= 4 && EntertainmentSearchText.normalizedTitle(entry.overview).contains(normalizedQuery)) {
        breakdown += SearchScoreContribution("overview", 40, "description mentions the query")
    }
    return EntertainmentSearchScore(breakdown.sumOf { it.score }, breakdown)
}

/**
 * Lists every title rule, the weak ones included; a result survives the strong-match filter if it
 * matched any of these.
 */
private val TITLE_FIELDS: Set<String> = STRONG_TITLE_FIELDS + setOf("title_contains", "title_words")

/**
 * Once any result matches strongly by title, results that match only outside the title (people,
 * category, description) are left out.
 */
fun includeSearchResult(strongTitleMatchExists: Boolean, result: RankedSearchResult<*>): Boolean =
    result.score.total > 0 && (!strongTitleMatchExists || result.score.matchedFields.any { it in TITLE_FIELDS })

fun rankMovieSearchResults(
    candidates: List<MovieSummary>,
    query: EntertainmentSearchQuery,
    categoryNames: Map<String, String>,
    limit: Int = Int.MAX_VALUE,
): List<RankedSearchResult<MovieSummary>> = rankVodSearchResults(candidates, query, categoryNames, limit)

fun rankSeriesSearchResults(
    candidates: List<SeriesSummary>,
    query: EntertainmentSearchQuery,
    categoryNames: Map<String, String>,
    limit: Int = Int.MAX_VALUE,
): List<RankedSearchResult<SeriesSummary>> = rankVodSearchResults(candidates, query, categoryNames, limit)

/**
 * Highest total first; equal totals are ordered by title, then by stable key. The same item (by
 * stable key) is kept once.
 */
private fun <T : VodCatalogItem> rankVodSearchResults(
    candidates: List<T>,
    query: EntertainmentSearchQuery,
    categoryNames: Map<String, String>,
    limit: Int,
): List<RankedSearchResult<T>> {
    // distinctBy keeps the first item for each stable key.
    val scored = candidates
        .distinctBy { it.stableKey }
        .map { item ->
            val entry = toSearchIndexEntry(item, item.categoryId?.let(categoryNames::get))
            RankedSearchResult(item, entry, scoreSearchEntry(entry, query))
        }
        .filter { it.score.total > 0 }
    // A single strong title match anywhere turns the filter on for the whole list.
    val strongTitleMatchExists = scored.any { it.score.strongTitleMatch }
    // Ties sort by normalized title, then by stable key, so the order is repeatable. A negative
    // limit is treated as 0 and returns an empty list.
    return scored
        .filter { includeSearchResult(strongTitleMatchExists, it) }
        .sortedWith(
            compareByDescending<RankedSearchResult<T>> { it.score.total }
                .thenBy { it.indexEntry.normalizedTitle }
                .thenBy { it.item.stableKey },
        )
        .take(limit.coerceAtLeast(0))
}
