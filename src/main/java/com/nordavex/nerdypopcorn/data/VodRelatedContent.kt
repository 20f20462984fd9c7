/*
 * Ranks and merges "related" VOD catalog items for a selected item, and builds franchise and genre
 * search queries from its title and genre. rankVodRelatedItems turns each item into an identity,
 * used for de-duplication, and a match profile, used for scoring. It then drops repeats with
 * isNewRelatedCandidate, scores the rest with the private vodRelatedScore, and sorts them. The
 * seen title/year and fallback-key collections are shared across one ranking pass, so whether a
 * candidate counts as a duplicate depends on which candidates came before it.
 * mergeVodRelatedProgressiveUpdate folds a refreshed result list into the list already on screen.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.isVisibleOutsideHiddenCategories
import com.nordavex.nerdypopcorn.search.EntertainmentSearchText
import java.util.Locale
import kotlin.math.abs

private val VOD_RELATED_SEQUEL_SUFFIX = Regex("", RegexOption.IGNORE_CASE)

private val VOD_RELATED_LEADING_ARTICLE = Regex("""^(?:the|a|an)\s+""", RegexOption.IGNORE_CASE)

private val VOD_RELATED_GENRE_SEPARATOR = Regex("")

private val VOD_RELATED_PROVIDER_ORDINAL_PREFIX = Regex("")

private val VOD_RELATED_GENRE_STOP_WORDS: Set<String> = setOf(
    "film",
    "films",
    "movie",
    "movies",
    "series",
    "show",
    "shows",
    "television"
)

/**
 * Returns the same list instance when nothing can be hidden, which avoids copying.
 */
fun <T : VodCatalogItem> List<T>.excludingHiddenVodCategories(hiddenCategoryIds: Set<String>): List<T> =
    if (isEmpty() || hiddenCategoryIds.isEmpty()) this
    else filter { isVisibleOutsideHiddenCategories(it.categoryId, hiddenCategoryIds) }

/**
 * Keeps visible items in place, swaps in their refreshed copies by stableKey, then appends new
 * refreshed items up to limit. Example: visible [A, B], refreshed [B', C], limit 3 gives [A, B',
 * C]; A stays even though it was not refreshed.
 */
internal fun <T : VodCatalogItem> mergeVodRelatedProgressiveUpdate(
    visible: List<T>,
    refreshed: List<T>,
    limit: Int
): List<T> {
    // A negative limit behaves like zero.
    val safeLimit = limit.coerceAtLeast(0)
    if (safeLimit == 0) return emptyList()
    if (visible.isEmpty()) return refreshed.distinctBy { it.stableKey }.take(safeLimit)

    val refreshedByKey = LinkedHashMap<String, T>()
    // putIfAbsent keeps the first refreshed item when a stableKey repeats.
    refreshed.forEach { item -> refreshedByKey.putIfAbsent(item.stableKey, item) }
    val ordered = ArrayList<T>(safeLimit)
    val seen = HashSet<String>()

    visible.forEach { previous ->
        if (ordered.size < safeLimit && seen.add(previous.stableKey)) {
            // Removing the key here stops the refreshed item from being appended a second time
            // below.
            ordered += refreshedByKey.remove(previous.stableKey) ?: previous
        }
    }
    // Only refreshed items that were not already visible remain, and they keep their refreshed
    // order.
    refreshedByKey.values.forEach { item ->
        if (ordered.size < safeLimit && seen.add(item.stableKey)) {
            ordered += item
        }
    }
    return ordered
}

/**
 * Candidates are sorted by collection match first, then genre overlap, then same category, then
 * total score. A collection match therefore outranks any number of shared genres, and ties keep
 * their input order.
 */
internal fun <T : VodCatalogItem> rankVodRelatedItems(
    selected: VodCatalogItem,
    candidates: List<T>,
    limit: Int
): List<T> {
    val selectedPrepared = vodRelatedPreparedItem(selected)
    val selectedIdentity = selectedPrepared.identity
    val profile = selectedPrepared.profile
    // Maps each title key to the years already accepted for it; a null entry means a title with an
    // unknown year was taken.
    val seenTitleYears = LinkedHashMap<String, MutableSet<String?>>()
    val seenFallbackKeys = LinkedHashSet<String>()
    val safeLimit = limit.coerceAtLeast(0)
    return candidates.asSequence()
        .mapIndexed { index, candidate ->
            val prepared = vodRelatedPreparedItem(candidate)
            // The index is captured before filtering, so it is the candidate's position in the
            // original list and breaks sort ties.
            VodRelatedRankCandidate(
                item = candidate,
                identity = prepared.identity,
                profile = prepared.profile,
                index = index
            )
        }
        .filter { candidate ->
            isNewRelatedCandidate(
                item = selected,
                identity = selectedIdentity,
                seenTitleYears = seenTitleYears,
                seenFallbackKeys = seenFallbackKeys,
                candidate = candidate
            )
        }
        .map { candidate ->
            Triple(candidate.item, vodRelatedScore(profile, candidate.profile), candidate.index)
        }
        .filter { it.second.total > 0 }
        .sortedWith(
            compareByDescending<Triple<T, VodRelatedScore, Int>> { it.second.collectionMatch }
                .thenByDescending { it.second.genreOverlap }
                .thenByDescending { it.second.sameCategory }
                .thenByDescending { it.second.total }
                .thenBy { it.third }
        )
        .take(safeLimit)
        .map { it.first }
        .toList()
}

/**
 * Rejects candidates of another content type, the selected item itself, and copies of the selected
 * title. For a repeated title key, take the years already accepted as {2001}: year 2001 or null is
 * rejected, and 2010 is accepted, making {2001, 2010}. If the first copy had no year, every later
 * copy is rejected.
 */
private fun <T : VodCatalogItem> isNewRelatedCandidate(
    item: VodCatalogItem,
    identity: VodRelatedCanonicalIdentity,
    seenTitleYears: LinkedHashMap<String, MutableSet<String?>>,
    seenFallbackKeys: LinkedHashSet<String>,
    candidate: VodRelatedRankCandidate<T>
): Boolean {
    val candidateIdentity = candidate.identity
    if (candidate.item.contentType != item.contentType) return false
    if (candidate.item.stableKey == item.stableKey) return false
    val candidateTitleKey = candidateIdentity.titleKey
    if (candidateTitleKey != null && candidateTitleKey == identity.titleKey) return false
    if (candidateTitleKey != null) {
        // A title is a duplicate when its year is unknown, or the same year was already taken.
        val years = seenTitleYears.getOrPut(candidateTitleKey) { mutableSetOf() }
        val duplicates = years.isNotEmpty() && (
            null in years || candidateIdentity.year == null || candidateIdentity.year in years
        )
        if (duplicates) return false
        years.add(candidateIdentity.year)
    } else if (!seenFallbackKeys.add(candidateIdentity.fallback)) {
        return false
    }
    return true
}

private fun vodRelatedPreparedItem(item: VodCatalogItem): VodRelatedPreparedItem {
    val cleanTitle = EntertainmentSearchText.cleanProviderTitle(item.title)
    val titleKey = EntertainmentSearchText.normalizedTitle(
        cleanTitle.replace(VOD_RELATED_PROVIDER_ORDINAL_PREFIX, "")
    ).takeIf { it.isNotBlank() }?.let { "${item.contentType.name}:$it" }
    val identity = VodRelatedCanonicalIdentity(
        titleKey = titleKey,
        year = EntertainmentSearchText.extractYear(item.releaseYear, item.title),
        fallback = item.stableKey
    )
    // Title tokens come from the raw title rather than the cleaned one, and only tokens of at
    // least four characters are kept.
    val profile = VodRelatedMatchProfile(
        collection = vodRelatedFranchiseQuery(cleanTitle),
        genres = relatedGenreTokens(item),
        categoryId = item.categoryId,
        titleTokens = EntertainmentSearchText.normalizedTitle(item.title)
            .split(*charArrayOf())
            .filter { it.length >= 4 }
            .toCollection(LinkedHashSet()),
        releaseYear = relatedYearOrNull(item.releaseYear)
    )
    return VodRelatedPreparedItem(identity, profile)
}

/**
 * A null genre gives an empty set, so genre overlap is 0.
 */
private fun relatedGenreTokens(item: VodCatalogItem): Set<String> =
    item.genre
        ?.lowercase(Locale.US)
        ?.split(VOD_RELATED_GENRE_SEPARATOR)
        ?.asSequence()
        ?.flatMap(::normalizedTitleTokens)
        ?.filter(::isSignificantGenreToken)
        ?.toSet()
        .orEmpty()

/**
 * Returns null when value is null or its first match is not an integer.
 */
private fun relatedYearOrNull(value: String?): Int? =
    value?.let { Regex("").find(it)?.value?.toIntOrNull() }

internal fun vodRelatedFranchiseQuery(item: VodCatalogItem): String? =
    vodRelatedFranchiseQuery(EntertainmentSearchText.cleanProviderTitle(item.title))

/**
 * Picks an inferred collection first, then the text before the first colon, then the title with
 * any sequel suffix removed, and strips a leading article. A query of "2012" is rejected because
 * it contains no letter.
 */
private fun vodRelatedFranchiseQuery(title: String): String? {
    val inferred = EntertainmentSearchText.inferFranchiseOrCollection(title)
    val normalized = EntertainmentSearchText.normalizedTitle(title)
    val colonPrefix = title.takeIf { ':' in it }
        ?.let { it.substringBefore(':', missingDelimiterValue = it) }
        ?.let(EntertainmentSearchText::normalizedTitle)
    val withoutSequel = normalized.replace(VOD_RELATED_SEQUEL_SUFFIX, "").trim()
    val query = (inferred ?: colonPrefix ?: withoutSequel)
        .replace(VOD_RELATED_LEADING_ARTICLE, "")
        .trim()
    return query.takeIf { it.length >= 4 && it.any(Char::isLetter) }
}

/**
 * Returns the first significant token across all genre parts in their order, or null if none
 * qualifies.
 */
internal fun vodRelatedGenreQuery(item: VodCatalogItem): String? =
    item.genre
        ?.split(VOD_RELATED_GENRE_SEPARATOR)
        ?.asSequence()
        ?.map(EntertainmentSearchText::normalizedTitle)
        ?.flatMap(::genreQueryTokens)
        ?.firstOrNull(::isSignificantGenreToken)

/**
 * Pairs that ranking would exclude, meaning a different content type or the same stableKey, score
 * zero here.
 */
internal fun vodRelatedScore(selected: VodCatalogItem, candidate: VodCatalogItem): VodRelatedScore {
    if (selected.contentType == candidate.contentType && selected.stableKey != candidate.stableKey) {
        return vodRelatedScore(vodRelatedPreparedItem(selected).profile, vodRelatedPreparedItem(candidate).profile)
    }
    return VodRelatedScore(
        total = 0,
        collectionMatch = false,
        genreOverlap = 0,
        sameCategory = false
    )
}

/**
 * Weights are 2000 for a collection match, 220 per shared genre, 90 for the same category, and 24
 * per shared title token, plus 24 minus the year gap capped at 24. Example: two shared genres, the
 * same category and years 3 apart give 440 + 90 + 21 = 551.
 */
private fun vodRelatedScore(
    selected: VodRelatedMatchProfile,
    candidate: VodRelatedMatchProfile
): VodRelatedScore {
    // A null collection never matches, even when both items have none.
    val collectionMatch = selected.collection != null && selected.collection == candidate.collection
    val genreOverlap = selected.genres.intersect(candidate.genres).size
    val sameCategory = selected.categoryId != null && selected.categoryId == candidate.categoryId
    val titleTokenOverlap = selected.titleTokens.intersect(candidate.titleTokens).size
    val yearDistance = if (selected.releaseYear != null && candidate.releaseYear != null) {
        abs(selected.releaseYear - candidate.releaseYear)
    } else {
        null
    }
    // Year closeness alone never produces a non-zero score.
    val meaningfulOverlap = collectionMatch || genreOverlap > 0 || sameCategory || titleTokenOverlap > 0
    val total = if (!meaningfulOverlap) {
        0
    } else {
        (if (collectionMatch) 2_000 else 0) +
            genreOverlap * 220 +
            (if (sameCategory) 90 else 0) +
            titleTokenOverlap * 24 +
            (yearDistance?.let { (24 - it.coerceAtMost(24)) } ?: 0)
    }
    return VodRelatedScore(
        total = total,
        collectionMatch = collectionMatch,
        genreOverlap = genreOverlap,
        sameCategory = sameCategory
    )
}

private fun normalizedTitleTokens(value: String): Sequence<String> =
    EntertainmentSearchText.normalizedTitle(value).split(*charArrayOf()).asSequence()

/**
 * No normalization happens here because vodRelatedGenreQuery normalizes each part before calling
 * this.
 */
private fun genreQueryTokens(value: String): Sequence<String> =
    value.split(*charArrayOf()).asSequence()

private fun isSignificantGenreToken(token: String): Boolean =
    token.length >= 4 && token !in VOD_RELATED_GENRE_STOP_WORDS
