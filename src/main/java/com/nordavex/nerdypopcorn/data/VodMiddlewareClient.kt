/*
 * Maps middleware JSON responses into the app's VOD domain models and runs the HTTP calls that
 * fetch them. The parsers read each field from a list of alternative key names and normalize the
 * text through VodDescriptionResolver, so a blank value falls through to the next key, then the
 * next scope, then the fallback summary. Series details are built from one of three episode
 * layouts and can be merged with a separate metadata detail. In that merge, provider episodes stay
 * playable and metadata-only episodes are added as unavailable. VodMiddlewareClient builds queries
 * and bodies, sends them through request, and wraps every outcome in a Result on the IO
 * dispatcher. A 404 or 501 flags the failure so that related-item lists switch off for the
 * session.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.domain.Season
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodMetadataStatus
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata
import com.nordavex.nerdypopcorn.domain.VodSubtitleTrack
import com.nordavex.nerdypopcorn.domain.VodTrailerLookupResult
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import com.nordavex.nerdypopcorn.domain.toDetailFallback
import com.nordavex.nerdypopcorn.util.TrailerResolver
import com.nordavex.nerdypopcorn.util.VodDescriptionResolver
import com.nordavex.nerdypopcorn.util.VodQualityResolver
import com.nordavex.nerdypopcorn.util.VodSubtitleJsonParser
import com.nordavex.nerdypopcorn.util.vodFullDateLabelOrNull
import com.nordavex.nerdypopcorn.util.vodReleaseDateLabelOrYear
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.security.MessageDigest
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

private const val VOD_MIDDLEWARE_MAPPING_TAG = "NerdyVodMiddleware"

/**
 * Merges a provider series detail with a metadata detail and the list summary it came from. Each
 * text field takes the first value that survives normalization, in the order provider, metadata,
 * list item, so a blank provider value does not hide a metadata value. Timestamps use the same
 * order but only skip nulls. Seasons are combined through mergeProviderSeasonsWithMetadata.
 */
internal fun withSeriesMetadataDetailFallback(
    providerDetail: SeriesDetail,
    metadataDetail: SeriesDetail,
    listItem: SeriesSummary,
): SeriesDetail {
    val description = providerDetail.description.vodMetadataText()
        ?: metadataDetail.description.vodMetadataText()
        ?: listItem.description.vodMetadataText()
    val rating = providerDetail.rating.vodMetadataText()
        ?: metadataDetail.rating.vodMetadataText()
        ?: listItem.rating.vodMetadataText()
    val cast = providerDetail.cast.vodMetadataText()
        ?: metadataDetail.cast.vodMetadataText()
        ?: listItem.cast.vodMetadataText()
    val director = providerDetail.director.vodMetadataText()
        ?: metadataDetail.director.vodMetadataText()
        ?: listItem.director.vodMetadataText()
    val genre = providerDetail.genre.vodMetadataText()
        ?: metadataDetail.genre.vodMetadataText()
        ?: listItem.genre.vodMetadataText()
    val releaseYear = providerDetail.releaseYear.vodMetadataText()
        ?: metadataDetail.releaseYear.vodMetadataText()
        ?: listItem.releaseYear.vodMetadataText()
    val duration = providerDetail.duration.vodMetadataText()
        ?: metadataDetail.duration.vodMetadataText()
        ?: listItem.duration.vodMetadataText()
    // Backdrop and trailer feed both the copy and the status check, so a series whose only
    // metadata is a backdrop still rates Partial.
    val backdropUrl = providerDetail.backdropUrl.vodMetadataText()
        ?: metadataDetail.backdropUrl.vodMetadataText()
        ?: listItem.backdropUrl.vodMetadataText()
    val trailerUrl = providerDetail.trailerUrl.vodMetadataText()
        ?: metadataDetail.trailerUrl.vodMetadataText()
        ?: listItem.trailerUrl.vodMetadataText()

    // Unlike the other fields, title, category and poster end on the list item's value without
    // normalizing it.
    return providerDetail.copy(
        title = providerDetail.title.vodMetadataText() ?: metadataDetail.title.vodMetadataText() ?: listItem.title,
        categoryId = providerDetail.categoryId.vodMetadataText() ?: metadataDetail.categoryId.vodMetadataText() ?: listItem.categoryId,
        posterUrl = providerDetail.posterUrl.vodMetadataText() ?: metadataDetail.posterUrl.vodMetadataText() ?: listItem.posterUrl,
        rating = rating,
        description = description,
        cast = cast,
        director = director,
        genre = genre,
        releaseYear = releaseYear,
        duration = duration,
        metadataStatus = detailStatus(
            description = description,
            rating,
            cast,
            director,
            genre,
            releaseYear,
            duration,
            backdropUrl,
            trailerUrl,
        ),
        addedAtEpochSeconds = providerDetail.addedAtEpochSeconds
            ?: metadataDetail.addedAtEpochSeconds
            ?: listItem.addedAtEpochSeconds,
        updatedAtEpochSeconds = providerDetail.updatedAtEpochSeconds
            ?: metadataDetail.updatedAtEpochSeconds
            ?: listItem.updatedAtEpochSeconds,
        backdropUrl = backdropUrl,
        trailerUrl = trailerUrl,
        seasons = mergeProviderSeasonsWithMetadata(providerDetail.seasons, metadataDetail.seasons),
    )
}

/**
 * Fills gaps in a provider episode from the matching metadata episode, and marks the result
 * available because the provider listed it. Provider values are normalized before the check, while
 * metadata values are taken as they are. So when the provider value is blank, the metadata value
 * is used even if it is blank or null too.
 */
private fun withEpisodeMetadataFallback(
    providerEpisode: Episode,
    metadataEpisode: Episode?,
): Episode {
    // With no metadata match, the provider episode is kept unchanged apart from being flagged
    // available.
    if (metadataEpisode == null) return providerEpisode.copy(isAvailable = true)
    val title = providerEpisode.title.vodMetadataText() ?: metadataEpisode.title
    val posterUrl = providerEpisode.posterUrl.vodMetadataText() ?: metadataEpisode.posterUrl
    val rating = providerEpisode.rating.vodMetadataText() ?: metadataEpisode.rating
    val description = providerEpisode.description.vodMetadataText() ?: metadataEpisode.description
    val duration = providerEpisode.duration.vodMetadataText() ?: metadataEpisode.duration
    val releaseYear = providerEpisode.releaseYear.vodMetadataText() ?: metadataEpisode.releaseYear
    val airDate = providerEpisode.airDate.vodMetadataText() ?: metadataEpisode.airDate
    return providerEpisode.copy(
        title = title,
        posterUrl = posterUrl,
        rating = rating,
        description = description,
        duration = duration,
        releaseYear = releaseYear,
        airDate = airDate,
        isAvailable = true,
        metadataStatus = detailStatus(
            description,
            rating,
            duration,
            releaseYear,
            airDate,
        ),
        providerSubtitles =
            providerEpisode.providerSubtitles.takeIf { it.isNotEmpty() }
                ?: metadataEpisode.providerSubtitles,
    )
}

/**
 * Total number of episodes across all seasons. Used to decide whether a season layout produced any
 * episodes, and reported in the parse logs.
 */
private val List<Season>.episodeCount: Int
    get() = sumOf { it.episodes.size }

// Episodes are matched by season/episode number, falling back to the episode id.
private fun Episode.mergeKey(): String =
    episodeNumber
        ?.let { "s${seasonNumber}e$it" }
        ?: "id$episodeId"

// Stable negative id for episodes listed without a playable provider id.
private fun metadataOnlyEpisodeId(
    seriesId: Int,
    seasonNumber: Int,
    episodeNumber: Int?,
    index: Int,
): Int {
    // A missing episode number is replaced by index + 1, so the same position yields the same id
    // on every parse. For example, series 7, season 2, no episode number, index 4 hashes the text
    // "7:2:5".
    val hash = "$seriesId:$seasonNumber:${episodeNumber ?: (index + 1)}".hashCode()
    // abs(Int.MIN_VALUE) overflows back to Int.MIN_VALUE, so that case maps to Int.MAX_VALUE, and
    // a hash of 0 becomes 1. The id therefore always lies in -Int.MAX_VALUE..-1; hashes -42 and 42
    // both give -42.
    val positive = if (hash == Int.MIN_VALUE) Int.MAX_VALUE else abs(hash).coerceAtLeast(1)
    return -positive
}

/**
 * Combines provider seasons with metadata seasons, matching episodes by mergeKey. Every provider
 * episode is kept and enriched, and metadata episodes without a provider counterpart are added as
 * unavailable. Example: provider has S1E1 and S1E2, metadata has S1E1 to S1E3 plus S2E1. The
 * result is season 1 with E1 and E2 available and E3 unavailable, and season 2 with E1
 * unavailable.
 */
private fun mergeProviderSeasonsWithMetadata(
    providerSeasons: List<Season>,
    metadataSeasons: List<Season>,
): List<Season> {
    // If either side is empty there is nothing to merge, and the other list is returned unchanged,
    // without the availability flags the merge would set.
    if (providerSeasons.isEmpty()) return metadataSeasons
    if (metadataSeasons.isEmpty()) return providerSeasons

    val metadataEpisodes = metadataSeasons.flatMap { it.episodes }
    // associateBy keeps the last episode per key, so when metadata lists the same season and
    // episode twice, the later entry is used.
    val metadataByKey = metadataEpisodes.associateBy { episode -> episode.mergeKey() }
    // Records the key of every provider episode so the second pass can pick out metadata-only
    // episodes.
    val seenKeys = mutableSetOf<String>()
    // The linked map keeps provider season order until the final sort. Two provider seasons with
    // the same number share one list.
    val seasonMap: MutableMap<Int, MutableList<Episode>> = linkedMapOf()

    providerSeasons.forEach { providerSeason ->
        val seasonEpisodes = seasonMap.getOrPut(providerSeason.seasonNumber) { mutableListOf() }
        providerSeason.episodes.forEach { providerEpisode ->
            val key = providerEpisode.mergeKey()
            seenKeys += key
            seasonEpisodes +=
                withEpisodeMetadataFallback(
                    providerEpisode = providerEpisode,
                    metadataEpisode = metadataByKey[key],
                )
        }
    }

    // Metadata-only episodes are grouped by their own season number, which can add seasons the
    // provider does not have.
    metadataSeasons.flatMap { it.episodes }
        .filter { episode -> episode.mergeKey() !in seenKeys }
        .forEach { episode ->
            seasonMap.getOrPut(episode.seasonNumber) { mutableListOf() } += episode.copy(isAvailable = false)
        }

    // Every merged season takes the series id of the first provider season, falling back to the
    // first metadata season and then to 0. Episodes are ordered by season, then by episode number
    // with numberless ones last, then by id. Seasons are sorted by number.
    return seasonMap.map { (seasonNumber, episodes) ->
        Season(
            seriesId = providerSeasons.firstOrNull()?.seriesId ?: metadataSeasons.firstOrNull()?.seriesId ?: 0,
            seasonNumber = seasonNumber,
            episodes = episodes.sortedWith(compareBy<Episode> { it.seasonNumber }.thenBy { it.episodeNumber ?: Int.MAX_VALUE }.thenBy { it.episodeId }),
        )
    }.sortedBy { it.seasonNumber }
}

/**
 * Image hosts whose URL paths end in a bare TMDB-style filename. providerImageFilenameAsTmdbUrl
 * only rewrites URLs on these hosts.
 */
private val PROVIDER_IMAGE_TMDB_FILENAME_HOSTS = setOf("cmc.best-ott.me")
private const val TMDB_IMAGE_BASE_URL = "https://image.tmdb.org/t/p"
/**
 * Accepts a single filename of letters, digits, underscore or hyphen with a jpg, jpeg, png or webp
 * extension. A name with an extra dot fails.
 */
private val VOD_TMDB_IMAGE_FILENAME_REGEX = Regex("""^[A-Za-z0-9_-]+\.(?:jpe?g|png|webp)$""")

private val DESCRIPTION_FIELDS = VodDescriptionResolver.DESCRIPTION_FIELDS

/**
 * trailerUrl checks these fields in this order. A value counts only if it resolves to a YouTube
 * URL, so an unusable value in an early field does not block a later one.
 */
private val TRAILER_FIELD_NAMES = arrayOf(
    "youtubeUrl",
    "youtube_url",
    "trailerUrl",
    "trailer_url",
    "youtubeTrailer",
    "youtube_trailer",
    "trailer",
    "youtube",
    "videoId",
    "video_id",
)

/**
 * Uppercased ISO language codes from Locale.getISOLanguages, built once on first use.
 * subtitleLookupTitle checks a title's leading prefix against this set.
 */
private val ISO_LANGUAGE_PREFIX_CODES: Set<String> by lazy {
    Locale.getISOLanguages()
        .asSequence()
        .map { it.uppercase(Locale.US) }
        .toSet()
}

/**
 * Cap on the tracks toOnlineSubtitleTracks keeps after removing duplicates.
 */
private const val MAX_ONLINE_SUBTITLE_RESULTS = 20

/**
 * toEpochSecondsOrNull tries these patterns in order. The more specific ones come first because
 * SimpleDateFormat.parse accepts text that only starts with a match. If the date-only pattern ran
 * first, it would also accept full timestamps and drop their time.
 */
private val ISO_DATE_PATTERNS = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
    "yyyy-MM-dd'T'HH:mm:ss'Z'",
    "yyyy-MM-dd HH:mm:ss",
    "yyyy-MM-dd",
)

/**
 * Lists every description field of one JSON scope as a label/value pair, labelled "scope.field" so
 * logs can name the source. Values are passed raw, without normalization, and a null scope gives
 * no candidates.
 */
private fun descriptionCandidates(
    root: JSONObject?,
    sourceField: String,
): List<Pair<String, String?>> {
    if (root == null) return emptyList()
    return DESCRIPTION_FIELDS.map { field ->
        "$sourceField.$field" to root.optRawString(field)
    }
}

/**
 * Flattens the candidates of the given scopes in argument order and lets VodDescriptionResolver
 * pick one. fallbackDescription is passed as the resolver's fallback.
 */
private fun scopedDescriptionResult(
    fallbackDescription: String?,
    vararg scopes: Pair<String, JSONObject?>,
): VodDescriptionResolver.Result =
    VodDescriptionResolver.resolve(
        candidates = scopes.flatMap { (sourceField, root) ->
            descriptionCandidates(root, sourceField)
        },
        fallback = fallbackDescription,
    )

/**
 * Returns the field's value as text without trimming or normalizing, so the resolver sees what the
 * response held. An absent field and a JSON null both give null.
 */
private fun JSONObject.optRawString(field: String): String? {
    if (!has(field) || isNull(field)) return null
    return opt(field)?.toString()
}

/**
 * Groups description candidates by scope for VodDescriptionResolver.movieDescriptionCandidates,
 * which decides their ranking. The list description goes in as a candidate, so the resolver's
 * separate fallback is null.
 */
private fun movieDescriptionResult(
    fallbackDescription: String?,
    info: JSONObject?,
    movieDataInfo: JSONObject?,
    movieData: JSONObject?,
    root: JSONObject?,
    rootSourceLabel: String = "root",
): VodDescriptionResolver.Result =
    VodDescriptionResolver.resolve(
        candidates = VodDescriptionResolver.movieDescriptionCandidates(
            info = descriptionCandidates(info, "info"),
            movieDataInfo = descriptionCandidates(movieDataInfo, "movie_data.info"),
            movieData = descriptionCandidates(movieData, "movie_data"),
            topLevel = descriptionCandidates(root, rootSourceLabel),
            listDescription = fallbackDescription,
        ),
        fallback = null,
    )

/**
 * Key names are sorted and joined by "|", or "none" for a null or empty object. Only key names go
 * into the log, never values.
 */
private fun keyNamesForLog(root: JSONObject?): String =
    root
        ?.keys()
        ?.asSequence()
        ?.sorted()
        ?.joinToString("|")
        ?.takeIf { it.isNotBlank() }
        ?: "none"

/**
 * Writes a debug line about where a movie description came from, but only when the resolution was
 * not clean.
 */
private fun logMovieDescriptionEvidence(
    source: String,
    movieStreamId: Int,
    title: String,
    result: VodDescriptionResolver.Result,
    info: JSONObject?,
    movieData: JSONObject?,
    movieDataInfo: JSONObject?,
    root: JSONObject?,
    fallbackDescription: String?,
    finalDescription: String?,
) {
    // Stays silent when a description was found directly, without the fallback and with no
    // rejected raw fields. If any of the three conditions fails, the line is logged.
    if (
        result.description != null &&
        !result.fallbackUsed &&
        result.rejectedRawFields.isEmpty()
    ) {
        return
    }
    // Titles are cut to 80 characters to keep log lines bounded.
    val logTitle = title.take(80)
    val infoKeys = keyNamesForLog(info)
    val movieDataKeys = keyNamesForLog(movieData)
    val movieDataInfoKeys = keyNamesForLog(movieDataInfo)
    val rootKeys = keyNamesForLog(root)
    Log.d(
        VOD_MIDDLEWARE_MAPPING_TAG,
        "VOD description evidence source=$source movieStreamId=$movieStreamId title=$logTitle hasInfo=${info != null} " +
            "hasMovieData=${movieData != null} hasMovieDataInfo=${movieDataInfo != null} " +
            "rootKeys=$rootKeys infoKeys=$infoKeys movieDataKeys=$movieDataKeys movieDataInfoKeys=$movieDataInfoKeys " +
            "candidateFields=${result.rawFieldsFound.joinToString("|").ifBlank { "none" }} " +
            "rejectedFields=${result.rejectedRawFields.joinToString("|").ifBlank { "none" }} " +
            "sourceField=${result.sourceField ?: "none"} " +
            "fallbackPresent=${VodDescriptionResolver.normalize(fallbackDescription) != null} " +
            "finalDescriptionLength=${finalDescription?.length ?: 0}",
    )
}

/**
 * Works like the movie variant, but also logs when VodQualityResolver finds a quality badge in the
 * list title or the final title, even if the description resolved cleanly.
 */
private fun logSeriesDescriptionEvidence(
    source: String,
    seriesId: Int,
    fallbackTitle: String,
    finalTitle: String,
    result: VodDescriptionResolver.Result,
    info: JSONObject?,
    root: JSONObject?,
    fallbackDescription: String?,
    finalDescription: String?,
) {
    val fallbackBadge = VodQualityResolver.badgeFor(fallbackTitle)
    val finalBadge = VodQualityResolver.badgeFor(finalTitle)
    if (
        result.description != null &&
        !result.fallbackUsed &&
        result.rejectedRawFields.isEmpty() &&
        fallbackBadge == null &&
        finalBadge == null
    ) {
        return
    }
    val logFallbackTitle = fallbackTitle.take(80)
    val logFinalTitle = finalTitle.take(80)
    val rootKeys = keyNamesForLog(root)
    val infoKeys = keyNamesForLog(info)
    Log.d(
        VOD_MIDDLEWARE_MAPPING_TAG,
        "VOD description evidence source=$source seriesId=$seriesId fallbackTitle=$logFallbackTitle " +
            "finalTitle=$logFinalTitle fallbackBadge=${fallbackBadge?.label ?: "none"} " +
            "finalBadge=${finalBadge?.label ?: "none"} hasInfo=${info != null} " +
            "rootKeys=$rootKeys infoKeys=$infoKeys " +
            "candidateFields=${result.rawFieldsFound.joinToString("|").ifBlank { "none" }} " +
            "rejectedFields=${result.rejectedRawFields.joinToString("|").ifBlank { "none" }} " +
            "sourceField=${result.sourceField ?: "none"} " +
            "fallbackPresent=${VodDescriptionResolver.normalize(fallbackDescription) != null} " +
            "finalDescriptionLength=${finalDescription?.length ?: 0}",
    )
}

/**
 * Upper bound on a redacted error body, which goes into log lines and exception messages.
 */
private const val MAX_SAFE_MIDDLEWARE_LOG_CHARS = 180

// Strips URLs and credential-like query values before middleware errors are logged.
internal fun safeMiddlewareErrorBody(body: String): String {
    // URLs are replaced before the key=value rules run, so a URL carrying credentials in its query
    // is removed whole; the rules then catch bare parameters. Example: "failed
    // username=u1&token=abc" becomes "failed username=***&token=***". Truncation to 180 characters
    // happens last, after all redaction.
    return body
        .replace(Regex("https?://\\S+"), "redacted-url")
        .replace(Regex("(?i)(username=)[^&\\s]+"), "$1***")
        .replace(Regex("(?i)(password=)[^&\\s]+"), "$1***")
        .replace(Regex("(?i)(token=)[^&\\s]+"), "$1***")
        .replace(Regex("(?i)(api[-_]?key=)[^&\\s]+"), "$1***")
        .replace(Regex("(?i)(x-api-key=)[^&\\s]+"), "$1***")
        .take(MAX_SAFE_MIDDLEWARE_LOG_CHARS)
}

/**
 * Uses the redacted message, or the exception's simple class name when there is no message.
 */
internal fun Throwable.safeMiddlewareLogMessage(): String =
    message?.let(::safeMiddlewareErrorBody) ?: javaClass.simpleName

/**
 * Matches a standalone four-digit number starting with 19 or 20. Used to pull a year out of longer
 * release text before it is sent as a parameter. A run of five digits does not match because of
 * the word boundaries.
 */
internal val YEAR_REGEX = Regex("""\b(19|20)\d{2}\b""")

/**
 * Captures two or three capital letters, a dash or pipe, at least one space, then the rest. "EN -
 * Title" yields the groups EN and Title, while "EN-Title" does not match.
 */
private val SUBTITLE_PROVIDER_LANGUAGE_PREFIX =
    Regex("""^([A-Z]{2,3})\s*(?:-|\|)\s+(.+)$""")

/**
 * Line breaks and tabs are turned into spaces first; the next pattern then collapses runs of
 * whitespace.
 */
private val SUBTITLE_SEARCH_CONTROL_WHITESPACE = Regex("""[\r\n\t]+""")
private val SUBTITLE_SEARCH_REPEATED_WHITESPACE = Regex("""\s+""")
/**
 * Search terms are cut to this length after trimming.
 */
private const val MAX_SUBTITLE_SEARCH_TERM_LENGTH = 160

/**
 * For a movie, the default term is the cleaned movie title. For an episode it is the cleaned show
 * title, not the episode title.
 */
fun VodPlaybackMetadata.defaultSubtitleSearchTerm(): String =
    when (this) {
        is VodPlaybackMetadata.Movie -> subtitleLookupTitle(title)
        is VodPlaybackMetadata.Episode -> subtitleLookupTitle(showTitle)
    }

/**
 * Builds the subtitle search parameters. A requested term is normalized first and replaced by the
 * default term when it ends up empty. Some entries can carry null values, such as a missing year
 * or episode number; getJson leaves such pairs out of a query.
 */
internal fun VodPlaybackMetadata.subtitleSearchParams(
    requestedTerm: String? = null,
): List<Pair<String, String?>> {
    val term = requestedTerm.normalizeVodSubtitleSearchTerm() ?: defaultSubtitleSearchTerm()
    return when (this) {
        is VodPlaybackMetadata.Movie -> listOf(
            "type" to "movie",
            "title" to term,
            "query" to term,
            "year" to releaseYear?.let(YEAR_REGEX::find)?.value,
            "itemId" to movieStreamId.toString(),
        )
        is VodPlaybackMetadata.Episode -> listOf(
            "type" to "episode",
            "title" to term,
            "query" to term,
            "episodeTitle" to episodeTitle,
            "year" to releaseYear?.let(YEAR_REGEX::find)?.value,
            "season" to seasonNumber.toString(),
            "episode" to episodeNumber?.toString(),
            "seriesId" to seriesId.toString(),
            "episodeId" to episodeId.toString(),
        )
    }
}

/**
 * Example: "  The\n\nTitle\t " becomes "The Title". Null, or a term that is only whitespace, gives
 * null.
 */
fun String?.normalizeVodSubtitleSearchTerm(): String? {
    val normalized = this
        ?.replace(SUBTITLE_SEARCH_CONTROL_WHITESPACE, " ")
        ?.replace(SUBTITLE_SEARCH_REPEATED_WHITESPACE, " ")
        ?.trim()
        ?.take(MAX_SUBTITLE_SEARCH_TERM_LENGTH)
        ?.takeIf { it.isNotEmpty() }
    return normalized
}

// Drops a provider language prefix such as "EN - " before cleaning the title.
fun subtitleLookupTitle(rawTitle: String): String {
    // The prefix check runs on the trimmed title, but a title without a matching prefix is passed
    // on untrimmed, and TrailerResolver.cleanTrailerSearchTitle does the rest of the cleanup. A
    // prefix like "4K - " never matches because the group allows only letters. A letter prefix
    // that is not an ISO language code is kept.
    val providerPrefix = SUBTITLE_PROVIDER_LANGUAGE_PREFIX.find(rawTitle.trim())
    val cleanTitle =
        if (
            providerPrefix != null &&
            providerPrefix.groupValues[1] in ISO_LANGUAGE_PREFIX_CODES
        ) {
            providerPrefix.groupValues[2]
        } else {
            rawTitle
        }
    return TrailerResolver.cleanTrailerSearchTitle(cleanTitle)
}

/**
 * Value used for the "type" parameter and the contentType item field sent to the middleware.
 */
internal val VodContentType.middlewareTypeValue: String
    get() = when (this) {
        VodContentType.Movie -> "movie"
        VodContentType.Series -> "series"
    }

/**
 * Builds one page of a category listing. The page body may be nested under page, category, result
 * or data; otherwise the root is read. Each item object goes through parseItem and is dropped when
 * it returns null.
 */
internal fun <T : VodCatalogItem> toCatalogPage(
    raw: JSONObject,
    fallbackSourceId: String,
    contentType: VodContentType,
    fallbackCategoryId: String,
    fallbackPage: Int,
    fallbackPageSize: Int,
    parseItem: (JSONObject, String) -> T?,
): VodCatalogPage<T> {
    val category = raw.payloadObject("page", "category", "result", "data")
    val resolvedCategoryId = category.firstString("categoryId", "category_id", "id") ?: fallbackCategoryId
    val resolvedCategoryName = category.firstString("categoryName", "category_name", "name", "title")
    // The single-name optionalInt parses strictly, so a page value like "2a" is ignored and the
    // caller's page, raised to at least 1, is used. Multi-name calls such as the page size one
    // instead take the first run of digits.
    val page = category.optionalInt("page") ?: fallbackPage.coerceAtLeast(1)
    val pageSize = category.optionalInt("pageSize", "page_size") ?: fallbackPageSize.coerceAtLeast(1)
    val items = category.optJSONArray("items").toCatalogItems(resolvedCategoryId, parseItem)
    val totalCount = category.optionalInt(
        "totalCount",
        "total_count",
        "totalAvailableCount",
        "total_available_count",
        "total",
        "totalItems",
        "total_items",
        "itemCount",
        "item_count",
    )
    // Counts the items loaded up to and including this page, assuming all earlier pages were full.
    // Example: page 3, page size 50 and 20 items give 2 × 50 + 20 = 120. The Long arithmetic keeps
    // a large page number from overflowing.
    val loadedCount = (page.toLong() - 1L).coerceAtLeast(0L) * pageSize + items.size
    // hasMore prefers a declared total: 130 against 120 loaded gives true. Next it uses an
    // explicit hasMore flag, and last it assumes more items when the page came back full.
    val hasMore = totalCount
        ?.let { it > loadedCount }
        ?: category.optionalBoolean("hasMore", "has_more")
        ?: (items.size >= pageSize)

    return VodCatalogPage(
        sourceId = category.firstString("sourceId", "source_id") ?: fallbackSourceId,
        contentType = contentType,
        categoryId = resolvedCategoryId,
        categoryName = resolvedCategoryName,
        page = page,
        pageSize = pageSize,
        hasMore = hasMore,
        items = items,
        totalAvailableCount = totalCount,
        sourceListName = "middleware_category_page",
        isPreviewList = false,
        isFullCategoryList = true,
        isPagedResult = true,
    )
}

/**
 * Builds home-screen rows from a response that may declare categories, rows of items, an
 * itemsByCategory map, or only a root items array. Categories are registered in that order. The
 * first registration of an id fixes its name and sort order, while later declared counts and item
 * lists replace earlier ones.
 */
fun <T : VodCatalogItem> JSONObject.toHomeRows(
    sourceId: String,
    contentType: VodContentType,
    parseItem: (JSONObject, String) -> T?,
): VodHomeRows<T> {
    val categoryArray = firstArray("categories", "categoryList", "category_list")
    val declaredCategories = categoryArray
        ?.objectList()
        .orEmpty()
    val rowArray = firstArray("rows", "data")
    // Without a rows or data array, a root that carries items is read as a single row; that row
    // then needs its own category id.
    val rows = rowArray?.objectList().orEmpty().ifEmpty {
        if (optJSONArray("items") != null) listOf(this) else emptyList()
    }
    val categoriesById = linkedMapOf<String, VodCategory>()
    val itemsByCategoryId = linkedMapOf<String, List<T>>()
    val itemCountByCategoryId = linkedMapOf<String, Int>()

    // Adds a category the first time its id is seen, and records a declared item count whenever
    // one is present. A later source's count therefore replaces an earlier one.
    fun registerCategory(
        item: JSONObject,
        categoryId: String,
        fallbackName: String,
        sortOrder: Int,
    ) {
        val categoryName = item.firstString("categoryName", "category_name", "name", "title") ?: fallbackName
        if (categoryId !in categoriesById) {
            categoriesById[categoryId] = VodCategory(
                id = categoryId,
                name = categoryName,
                sortOrder = item.optionalInt("sortOrder") ?: sortOrder,
                contentType = contentType,
            )
        }
        item.explicitCategoryItemCount(contentType)?.let { declaredCount ->
            itemCountByCategoryId[categoryId] = declaredCount
        }
    }

    // Declared categories take their list position as their default sort order. Entries without an
    // id are skipped.
    declaredCategories.forEachIndexed { index, category ->
        val categoryId = category.firstString("categoryId", "category_id", "id") ?: return@forEachIndexed
        registerCategory(
            item = category,
            categoryId = categoryId,
            fallbackName = categoryId,
            sortOrder = index,
        )
    }

    // The row index becomes the sort order only for categories not declared earlier. A row's items
    // replace any list already stored for the same id.
    rows.forEachIndexed { index, row ->
        val categoryId = row.firstString("categoryId", "category_id", "id") ?: return@forEachIndexed
        registerCategory(row, categoryId, categoryId, index)
        itemsByCategoryId[categoryId] = row.optJSONArray("items")
            .toCatalogItems(categoryId, parseItem)
    }

    // Each key maps either straight to an item array, or to an object with an items array and an
    // optional name, sort order and count. A new category's default sort order is the number of
    // categories registered so far.
    optJSONObject("itemsByCategory")?.let { mapped ->
        val keys = mapped.keys()
        while (keys.hasNext()) {
            val categoryId = keys.next()
            val itemObject = mapped.optJSONObject(categoryId)
            val itemsArray = mapped.optJSONArray(categoryId) ?: itemObject?.optJSONArray("items")
            itemsByCategoryId[categoryId] = itemsArray.toCatalogItems(categoryId, parseItem)
            if (categoryId !in categoriesById) {
                categoriesById[categoryId] = VodCategory(
                    id = categoryId,
                    name = itemObject?.firstString("categoryName", "category_name", "name", "title") ?: categoryId,
                    sortOrder = itemObject?.optionalInt("sortOrder") ?: categoriesById.size,
                    contentType = contentType,
                )
            }
            itemObject?.explicitCategoryItemCount(contentType)?.let { declaredCount ->
                itemCountByCategoryId[categoryId] = declaredCount
            }
        }
    }

    // Categories that were declared but never given items get an empty list, so every category id
    // has an entry in itemsByCategory.
    categoriesById.keys.forEach { categoryId ->
        if (categoryId !in itemsByCategoryId) {
            itemsByCategoryId[categoryId] = emptyList()
        }
    }

    return VodHomeRows(
        sourceId = firstString("sourceId", "source_id") ?: sourceId,
        contentType = contentType,
        categories = categoriesById.values.sortedWith(compareBy({ it.sortOrder }, { it.name })),
        itemsByCategory = itemsByCategoryId,
        itemCountsByCategory = itemCountByCategoryId,
    )
}

/**
 * Parses one catalog movie, returning null when the item has no numeric id or no title. The id can
 * come from many field names and is pulled out of text, so "vod_123" gives 123. An explicit
 * metadata status wins; otherwise the status is derived from the parsed fields.
 */
internal fun toMovieSummary(raw: JSONObject, categoryId: String?): MovieSummary? {
    val movieStreamId = raw.optionalInt("movieStreamId", "streamId", "stream_id", "vodId", "vod_id", "id") ?: return null
    val title = raw.firstString("title", "name") ?: return null
    return MovieSummary(
        movieStreamId = movieStreamId,
        title = title,
        categoryId = raw.firstString("categoryId", "category_id") ?: categoryId,
        posterUrl = raw.firstImageUrl("w500", "posterUrl", "poster", "movie_image", "cover", "cover_big", "stream_icon", "poster_path"),
        containerExtension = raw.firstString("containerExtension", "container_extension"),
        rating = raw.firstString("rating", "rating_5based", "vote_average"),
        description = raw.firstDescription(),
        cast = raw.firstString("cast", "actors"),
        director = raw.firstString("director", "directors"),
        genre = raw.firstString("genre", "genres"),
        releaseYear = raw.releaseYear(),
        duration = raw.firstString("duration", "runtime", "runtime_minutes"),
        backdropUrl = raw.backdropUrl(),
        trailerUrl = raw.trailerUrl(),
        metadataStatus = raw.optionalMetadataStatus("metadataStatus", "metadata_status") ?: detailStatus(
            description = raw.firstDescription(),
            raw.firstString("rating", "rating_5based", "vote_average"),
            raw.firstString("cast", "actors"),
            raw.firstString("director", "directors"),
            raw.firstString("genre", "genres"),
            raw.releaseYear(),
            raw.firstString("duration", "runtime", "runtime_minutes"),
            raw.backdropUrl(),
            raw.trailerUrl(),
        ),
        addedAtEpochSeconds = raw.firstEpochSeconds("addedAtEpochSeconds", "addedAt", "added_at", "added", "date_added"),
        updatedAtEpochSeconds = raw.firstEpochSeconds("updatedAtEpochSeconds", "updatedAt", "updated_at", "updated", "last_modified", "last_update"),
    )
}

/**
 * Builds a movie detail on top of the list summary. Title, category, container and timestamps look
 * in movie_data first, then info, then the root. Descriptive fields look in info, then
 * movie_data.info, then movie_data, then the root. Every field ends on the summary's value, and
 * subtitles are gathered from all four scopes.
 */
fun JSONObject.toMovieDetail(fallback: MovieSummary): MovieDetail {
    val info = optionalJSONObject("info")
    val movieData = optionalJSONObject("movie_data", "movieData")
    val movieDataInfo = movieData?.optionalJSONObject("info")
    // Read before mapping, so that a status stated by the middleware overrides the derived one at
    // the end.
    val explicitStatus = optionalMetadataStatus("metadataStatus", "metadata_status")
    val descriptionResult = movieDescriptionResult(
        fallbackDescription = fallback.description,
        info = info,
        movieDataInfo = movieDataInfo,
        movieData = movieData,
        root = this,
    )
    // toDetailFallback supplies the starting detail, and each field below overrides it.
    val mapped = fallback.toDetailFallback().copy(
        title = movieData?.firstString("title", "name")
            ?: info?.firstString("title", "name")
            ?: firstString("title", "name")
            ?: fallback.title,
        categoryId = movieData?.firstString("categoryId", "category_id")
            ?: info?.firstString("categoryId", "category_id")
            ?: firstString("categoryId", "category_id")
            ?: fallback.categoryId,
        posterUrl = info?.firstImageUrl("w500", "posterUrl", "poster", "movie_image", "cover", "cover_big", "stream_icon", "poster_path")
            ?: movieDataInfo?.firstImageUrl("w500", "posterUrl", "poster", "movie_image", "cover", "cover_big", "stream_icon", "poster_path")
            ?: movieData?.firstImageUrl("w500", "posterUrl", "poster", "movie_image", "cover", "cover_big", "stream_icon", "poster_path")
            ?: firstImageUrl("w500", "posterUrl", "poster", "movie_image", "cover", "cover_big", "stream_icon", "poster_path")
            ?: fallback.posterUrl,
        containerExtension = movieData?.firstString("containerExtension", "container_extension")
            ?: info?.firstString("containerExtension", "container_extension")
            ?: firstString("containerExtension", "container_extension")
            ?: fallback.containerExtension,
        rating = info?.firstString("rating", "rating_5based", "vote_average")
            ?: movieDataInfo?.firstString("rating", "rating_5based", "vote_average")
            ?: movieData?.firstString("rating", "rating_5based", "vote_average")
            ?: firstString("rating", "rating_5based", "vote_average")
            ?: fallback.rating,
        description = descriptionResult.description,
        cast = info?.firstString("cast", "actors")
            ?: movieDataInfo?.firstString("cast", "actors")
            ?: movieData?.firstString("cast", "actors")
            ?: firstString("cast", "actors")
            ?: fallback.cast,
        director = info?.firstString("director", "directors")
            ?: movieDataInfo?.firstString("director", "directors")
            ?: movieData?.firstString("director", "directors")
            ?: firstString("director", "directors")
            ?: fallback.director,
        genre = info?.firstString("genre", "genres")
            ?: movieDataInfo?.firstString("genre", "genres")
            ?: movieData?.firstString("genre", "genres")
            ?: firstString("genre", "genres")
            ?: fallback.genre,
        releaseYear = info?.releaseYear()
            ?: movieDataInfo?.releaseYear()
            ?: movieData?.releaseYear()
            ?: releaseYear()
            ?: fallback.releaseYear,
        duration = info?.firstString("duration", "runtime", "runtime_minutes")
            ?: movieDataInfo?.firstString("duration", "runtime", "runtime_minutes")
            ?: movieData?.firstString("duration", "runtime", "runtime_minutes")
            ?: firstString("duration", "runtime", "runtime_minutes")
            ?: fallback.duration,
        backdropUrl = info?.backdropUrl()
            ?: movieDataInfo?.backdropUrl()
            ?: movieData?.backdropUrl()
            ?: backdropUrl()
            ?: fallback.backdropUrl,
        trailerUrl = info?.trailerUrl()
            ?: movieDataInfo?.trailerUrl()
            ?: movieData?.trailerUrl()
            ?: trailerUrl()
            ?: fallback.trailerUrl,
        addedAtEpochSeconds = movieData?.firstEpochSeconds("addedAtEpochSeconds", "addedAt", "added_at", "added", "date_added")
            ?: info?.firstEpochSeconds("addedAtEpochSeconds", "addedAt", "added_at", "added", "date_added")
            ?: firstEpochSeconds("addedAtEpochSeconds", "addedAt", "added_at", "added", "date_added")
            ?: fallback.addedAtEpochSeconds,
        updatedAtEpochSeconds = movieData?.firstEpochSeconds("updatedAtEpochSeconds", "updatedAt", "updated_at", "updated", "last_modified", "last_update")
            ?: info?.firstEpochSeconds("updatedAtEpochSeconds", "updatedAt", "updated_at", "updated", "last_modified", "last_update")
            ?: firstEpochSeconds("updatedAtEpochSeconds", "updatedAt", "updated_at", "updated", "last_modified", "last_update")
            ?: fallback.updatedAtEpochSeconds,
        providerSubtitles = VodSubtitleJsonParser.fromScopes(info, movieDataInfo, movieData, this),
    )
    // Logged after mapping so the line can report the final description length.
    logMovieDescriptionEvidence(
        source = "middleware_detail",
        movieStreamId = fallback.movieStreamId,
        title = mapped.title,
        result = descriptionResult,
        info = info,
        movieData = movieData,
        movieDataInfo = movieDataInfo,
        root = this,
        fallbackDescription = fallback.description,
        finalDescription = mapped.description,
    )
    // The status is derived only now, once every field has its final value.
    return mapped.copy(
        metadataStatus = explicitStatus ?: detailStatus(mapped),
    )
}

/**
 * Series counterpart of toMovieSummary. It needs a numeric id from seriesId, series_id or id, plus
 * a title, and its poster fields leave out movie_image.
 */
internal fun toSeriesSummary(raw: JSONObject, categoryId: String?): SeriesSummary? {
    val seriesId = raw.optionalInt("seriesId", "series_id", "id") ?: return null
    val title = raw.firstString("title", "name") ?: return null
    return SeriesSummary(
        seriesId = seriesId,
        title = title,
        categoryId = raw.firstString("categoryId", "category_id") ?: categoryId,
        posterUrl = raw.firstImageUrl("w500", "posterUrl", "poster", "cover", "cover_big", "stream_icon", "poster_path"),
        rating = raw.firstString("rating", "rating_5based", "vote_average"),
        description = raw.firstDescription(),
        cast = raw.firstString("cast", "actors"),
        director = raw.firstString("director", "directors"),
        genre = raw.firstString("genre", "genres"),
        releaseYear = raw.releaseYear(),
        duration = raw.firstString("duration", "runtime", "runtime_minutes"),
        backdropUrl = raw.backdropUrl(),
        trailerUrl = raw.trailerUrl(),
        metadataStatus = raw.optionalMetadataStatus("metadataStatus", "metadata_status") ?: detailStatus(
            description = raw.firstDescription(),
            raw.firstString("rating", "rating_5based", "vote_average"),
            raw.firstString("cast", "actors"),
            raw.firstString("director", "directors"),
            raw.firstString("genre", "genres"),
            raw.releaseYear(),
            raw.firstString("duration", "runtime", "runtime_minutes"),
            raw.backdropUrl(),
            raw.trailerUrl(),
        ),
        addedAtEpochSeconds = raw.firstEpochSeconds("addedAtEpochSeconds", "addedAt", "added_at", "added", "date_added"),
        updatedAtEpochSeconds = raw.firstEpochSeconds("updatedAtEpochSeconds", "updatedAt", "updated_at", "updated", "last_modified", "last_update"),
    )
}

/**
 * Builds a series detail on top of the list summary, reading each field from info, then the root,
 * then the summary. Seasons come from toSeriesSeasonList. Two debug lines record which episode
 * layouts were present and how many seasons and episodes were parsed.
 */
fun JSONObject.toSeriesDetail(fallback: SeriesSummary): SeriesDetail {
    val info = optionalJSONObject("info")
    val seasons = toSeriesSeasonList(this, fallback.seriesId)
    val explicitStatus = optionalMetadataStatus("metadataStatus", "metadata_status")
    val descriptionResult = scopedDescriptionResult(
        fallback.description,
        "info" to info,
        "root" to this,
    )
    // toDetailFallback(seasons) starts from the summary with the parsed seasons already in place.
    val detail = fallback.toDetailFallback(seasons).copy(
        title = info?.firstString("title", "name") ?: firstString("title", "name") ?: fallback.title,
        categoryId = info?.firstString("categoryId", "category_id") ?: firstString("categoryId", "category_id") ?: fallback.categoryId,
        posterUrl = info?.firstImageUrl("w500", "posterUrl", "poster", "cover", "cover_big", "stream_icon", "poster_path")
            ?: firstImageUrl("w500", "posterUrl", "poster", "cover", "cover_big", "stream_icon", "poster_path")
            ?: fallback.posterUrl,
        rating = info?.firstString("rating", "rating_5based", "vote_average") ?: firstString("rating", "rating_5based", "vote_average") ?: fallback.rating,
        description = descriptionResult.description,
        cast = info?.firstString("cast", "actors") ?: firstString("cast", "actors") ?: fallback.cast,
        director = info?.firstString("director", "directors") ?: firstString("director", "directors") ?: fallback.director,
        genre = info?.firstString("genre", "genres") ?: firstString("genre", "genres") ?: fallback.genre,
        releaseYear = info?.releaseYear() ?: releaseYear() ?: fallback.releaseYear,
        duration = info?.firstString("duration", "runtime", "runtime_minutes") ?: firstString("duration", "runtime", "runtime_minutes") ?: fallback.duration,
        backdropUrl = info?.backdropUrl() ?: backdropUrl() ?: fallback.backdropUrl,
        trailerUrl = info?.trailerUrl() ?: trailerUrl() ?: fallback.trailerUrl,
        addedAtEpochSeconds = info?.firstEpochSeconds("addedAtEpochSeconds", "addedAt", "added_at", "added", "date_added")
            ?: firstEpochSeconds("addedAtEpochSeconds", "addedAt", "added_at", "added", "date_added")
            ?: fallback.addedAtEpochSeconds,
        updatedAtEpochSeconds = info?.firstEpochSeconds("updatedAtEpochSeconds", "updatedAt", "updated_at", "updated", "last_modified", "last_update")
            ?: firstEpochSeconds("updatedAtEpochSeconds", "updatedAt", "updated_at", "updated", "last_modified", "last_update")
            ?: fallback.updatedAtEpochSeconds,
    )
    logSeriesDescriptionEvidence(
        source = "middleware_detail",
        seriesId = fallback.seriesId,
        fallbackTitle = fallback.title,
        finalTitle = detail.title,
        result = descriptionResult,
        info = info,
        root = this,
        fallbackDescription = fallback.description,
        finalDescription = detail.description,
    )
    // The has* flags show which episode layouts the response offered, next to the counts that were
    // actually parsed.
    Log.d(
        SERIES_PARSE_TAG,
        "source=middleware seriesId=${fallback.seriesId} title=${fallback.title.take(80)} " +
            "hasInfo=${info != null} hasSeasonsArray=${optJSONArray("seasons") != null} " +
            "hasEpisodesObject=${optJSONObject("episodes") != null} " +
            "hasEpisodesArray=${optJSONArray("episodes") != null} " +
            "seasonsParsed=${seasons.size} episodesParsed=${seasons.episodeCount} " +
            "rootKeys=${keyNamesForLog(this)}",
    )
    Log.d(
        SERIES_INFO_RESPONSE_TAG,
        "source=middleware_parser seriesId=${fallback.seriesId} seasons=${seasons.size} episodes=${seasons.episodeCount}",
    )
    return detail.copy(
        metadataStatus = explicitStatus ?: detailStatus(detail),
    )
}

private const val SERIES_PARSE_TAG = "SeriesParse"
private const val SERIES_INFO_RESPONSE_TAG = "SeriesInfoResponse"

/**
 * Tries three episode layouts in order and returns the first that yields at least one episode.
 * First a seasons array with nested episodes, then an episodes object keyed by season number, then
 * a flat episodes array grouped by each episode's season. If none has episodes, the seasons-array
 * result is returned, so season entries without episodes are still kept.
 */
private fun toSeriesSeasonList(
    raw: JSONObject,
    seriesId: Int,
): List<Season> {
    val seasons = toSeasonList(raw.optJSONArray("seasons"), seriesId)
    if (seasons.episodeCount > 0) {
        return seasons
    }
    val groupedEpisodes = toGroupedSeasonList(raw.optJSONObject("episodes"), seriesId)
    if (groupedEpisodes.episodeCount > 0) {
        return groupedEpisodes
    }
    // Flat episodes default to season 1 unless an episode names its own season.
    val episodes = toEpisodeList(raw.optJSONArray("episodes"), seriesId, 1)
    val seasonsFromFlatEpisodes = episodes
        .groupBy { it.seasonNumber }
        .map { (seasonNumber, seasonEpisodes) ->
            Season(seriesId = seriesId, seasonNumber = seasonNumber, episodes = seasonEpisodes)
        }
        .sortedBy { it.seasonNumber }
    if (seasonsFromFlatEpisodes.episodeCount > 0) {
        return seasonsFromFlatEpisodes
    }
    return seasons
}

/**
 * Season numbers are read with the strict single-name parse, from seasonNumber, season or
 * season_number in turn. Entries that are not objects or lack a usable number are skipped.
 */
private fun toSeasonList(
    array: JSONArray?,
    seriesId: Int,
): List<Season> {
    if (array == null) return emptyList()
    return buildList {
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val seasonNumber = item.optionalInt("seasonNumber")
                ?: item.optionalInt("season")
                ?: item.optionalInt("season_number")
                ?: continue
            val episodes = toEpisodeList(item.optJSONArray("episodes"), seriesId, seasonNumber)
            add(Season(seriesId = seriesId, seasonNumber = seasonNumber, episodes = episodes))
        }
    }
}

/**
 * Parses one array of episodes for a season. Ids and numbers use the strict single-name parse, so
 * "12" works but "e12" does not. A missing title becomes "Episode" followed by the position,
 * counting from 1.
 */
private fun toEpisodeList(
    array: JSONArray?,
    seriesId: Int,
    seasonNumber: Int,
): List<Episode> {
    if (array == null) return emptyList()
    return buildList {
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val providerEpisodeId = item.optionalInt("episodeId")
                ?: item.optionalInt("id")
                ?: item.optionalInt("stream_id")
            val title = item.firstString("title", "name") ?: "Episode ${index + 1}"
            val description = item.firstDescription()
            val rating = item.firstString("rating", "rating_5based", "vote_average")
            val duration = item.firstString("duration", "runtime", "runtime_minutes")
            val info = item.optionalJSONObject("info")
            val episodeInfo = item.optionalJSONObject("episode_info", "episodeInfo")
            // The air date is taken from info, then episode_info, then the item itself, and each
            // is formatted by vodFullDateLabelOrNull.
            val airDate = info?.airDate() ?: episodeInfo?.airDate() ?: item.airDate()
            // When no year field exists, the release year falls back to the air date label.
            val releaseYear = item.releaseYear()
                ?: info?.releaseYear()
                ?: episodeInfo?.releaseYear()
                ?: airDate
            // An episode may override the season it is listed under.
            val episodeSeasonNumber = item.optionalInt("seasonNumber") ?: item.optionalInt("season") ?: seasonNumber
            val episodeNumber = item.optionalInt("episodeNumber") ?: item.optionalInt("episode_num")
            // Null when no availability field parses; such episodes are stored as available.
            val available = item.optionalBoolean("isAvailable", "available", "playable")
            // Episodes without a provider id are kept only when explicitly marked unavailable.
            val episodeId = providerEpisodeId
                ?: (if (available == false) metadataOnlyEpisodeId(seriesId, episodeSeasonNumber, episodeNumber, index) else null)
                ?: continue
            // Episode is built with positional arguments, so their order must match the Episode
            // constructor.
            add(
                Episode(
                    episodeId,
                    item.optionalInt("seriesId") ?: seriesId,
                    episodeSeasonNumber,
                    episodeNumber,
                    title,
                    item.firstImageUrl("w500", "posterUrl", "poster", "movie_image", "cover", "stream_icon", "poster_path"),
                    item.firstString("containerExtension", "container_extension"),
                    rating,
                    description,
                    duration,
                    releaseYear,
                    airDate,
                    available ?: true,
                    detailStatus(description, rating, duration, releaseYear ?: airDate),
                    VodSubtitleJsonParser.fromScopes(info, episodeInfo, item),
                ),
            )
        }
    }
}

/**
 * Reads an object keyed by season number. Keys are sorted numerically, non-numeric keys are
 * skipped, and seasons whose arrays yield no episodes are left out.
 */
private fun toGroupedSeasonList(
    root: JSONObject?,
    seriesId: Int,
): List<Season> {
    if (root == null) return emptyList()
    return root.keys().asSequence()
        .sortedBy { key -> key.toIntOrNull() ?: Int.MAX_VALUE }
        .mapNotNull { key ->
            val seasonNumber = key.toIntOrNull() ?: return@mapNotNull null
            val episodes = toEpisodeList(root.optJSONArray(key), seriesId, seasonNumber)
            if (episodes.isEmpty()) null else Season(seriesId = seriesId, seasonNumber = seasonNumber, episodes = episodes)
        }
        .toList()
}

/**
 * A delta item takes its category id from its own JSON, and providerOrder defaults to 0 when
 * absent.
 */
internal fun toMovieDeltaItem(raw: JSONObject): MovieVodDeltaItem? {
    val movie = toMovieSummary(raw, raw.firstString("categoryId", "category_id")) ?: return null
    return MovieVodDeltaItem(
        movie,
        raw.optionalInt("providerOrder", "provider_order") ?: 0,
    )
}

internal fun toSeriesDeltaItem(raw: JSONObject): SeriesVodDeltaItem? {
    val series = toSeriesSummary(raw, raw.firstString("categoryId", "category_id")) ?: return null
    return SeriesVodDeltaItem(
        series,
        raw.optionalInt("providerOrder", "provider_order") ?: 0,
    )
}

/**
 * Parses one page of catalog changes. Total and refresh time default to 0, and a blank cursor is
 * treated as no cursor.
 */
internal fun <T> toDeltaPage(
    raw: JSONObject,
    contentType: VodContentType,
    parseItem: (JSONObject) -> T?,
): VodDeltaPage<T> {
    val total = raw.optionalInt("total", "totalCount", "total_count") ?: 0
    // refreshedAt accepts epoch seconds, epoch milliseconds (divided down to seconds) or one of
    // the ISO date patterns.
    val refreshedAt = raw.firstEpochSeconds("refreshedAt", "refreshed_at", "refreshedAtEpochSeconds")
        ?: raw.firstLong("refreshedAt", "refreshed_at", "refreshedAtEpochSeconds")
        ?: 0L
    val added = raw.optJSONArray("added").toDeltaItemList(parseItem)
    val updated = raw.optJSONArray("updated").toDeltaItemList(parseItem)
    // removedIds stays null when the field is absent or JSON null, which keeps "not reported"
    // apart from an empty list. A present value that is not an array gives an empty list.
    val removedIds = if (raw.has("removedIds") && !raw.isNull("removedIds")) {
        raw.optJSONArray("removedIds").toIntList()
    } else {
        null
    }
    val categories = raw.optJSONArray("categories").toVodCategories(contentType)
    val nextCursor = raw.firstString("nextCursor", "next_cursor", "cursor")?.takeIf { it.isNotBlank() }
    return VodDeltaPage(total, refreshedAt, added, updated, removedIds, categories, nextCursor)
}

/**
 * A result is skipped unless it has a recognized content type and a numeric item id. queued
 * defaults to false when missing.
 */
internal fun toFilterMetadataUpdates(raw: JSONObject): List<VodFilterMetadataUpdate> {
    val array = raw.firstArray("results", "items", "data") ?: return emptyList()
    return buildList {
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val contentType = item.firstString("contentType", "type")?.toVodContentTypeOrNull() ?: continue
            val itemId = item.optionalInt("itemId", "id", "movieStreamId", "seriesId") ?: continue
            add(
                VodFilterMetadataUpdate(
                    contentType,
                    itemId,
                    item.firstString("genre"),
                    item.firstString("rawGenre", "raw_genre"),
                    item.releaseYear(),
                    item.firstString("metadataSource", "metadata_source", "source"),
                    item.optBoolean("queued", false),
                    item.firstString("queueStatus", "queue_status"),
                ),
            )
        }
    }
}

internal fun toReleaseDateUpdates(raw: JSONObject): List<VodReleaseDateUpdate> {
    // A response-level check time in milliseconds applies to items that lack their own. When
    // neither exists, the current clock time is used.
    val checkedAt = raw.firstLong("checkedAtEpochMillis", "checkedAt") ?: System.currentTimeMillis()
    val array = raw.firstArray("results", "items", "data") ?: return emptyList()
    return buildList {
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val contentType = item.firstString("contentType", "type")?.toVodContentTypeOrNull() ?: continue
            val itemId = item.optionalInt("itemId", "id", "movieStreamId", "seriesId") ?: continue
            add(
                VodReleaseDateUpdate(
                    contentType,
                    itemId,
                    item.releaseYear(),
                    item.firstLong("checkedAtEpochMillis", "checkedAt") ?: checkedAt,
                ),
            )
        }
    }
}

/**
 * Looks for the track array on the root, then on a result or response object, then under data.
 * Unusable entries are skipped, only the first track per file id is kept, and at most 20 are
 * returned.
 */
internal fun toOnlineSubtitleTracks(raw: JSONObject): List<OnlineSubtitleTrack> {
    val payload = raw.payloadObject("result", "response")
    val array = raw.firstArray("subtitles", "results", "items", "data")
        ?: payload.firstArray("subtitles", "results", "items", "data")
        ?: raw.optJSONObject("data")?.firstArray("subtitles", "results", "items", "data")
        ?: return emptyList()
    val tracks = buildList {
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            toOnlineSubtitleTrack(item, index)?.let(::add)
        }
    }
    return tracks.distinctBy { it.fileId }.take(MAX_ONLINE_SUBTITLE_RESULTS)
}

/**
 * Fields can sit on the item or in a nested attributes object, and file details come from the
 * first entry of attributes.files. A file id is required. The id defaults to the file id. The
 * label falls back to the release name, then the file name, then "Online subtitle" with the
 * 1-based position.
 */
private fun toOnlineSubtitleTrack(raw: JSONObject, index: Int): OnlineSubtitleTrack? {
    val attributes = raw.optionalJSONObject("attributes") ?: raw
    val firstFile = attributes.optJSONArray("files")?.objectList()?.firstOrNull()
    val fileId = raw.firstString("fileId", "file_id", "file")
        ?: attributes.firstString("fileId", "file_id", "file")
        ?: firstFile?.firstString("fileId", "file_id")
        ?: return null
    val language = raw.firstString("language", "lang", "languageCode", "language_code")
        ?: attributes.firstString("language", "lang", "languageCode", "language_code")
    val releaseName = raw.firstString("releaseName", "release_name", "release", "movieReleaseName", "movie_release_name")
        ?: attributes.firstString("releaseName", "release_name", "release", "movieReleaseName", "movie_release_name")
    val fileName = raw.firstString("fileName", "file_name", "name")
        ?: attributes.firstString("fileName", "file_name", "name")
        ?: firstFile?.firstString("fileName", "file_name", "name")
    val label = raw.firstString("label", "displayName", "display_name", "name")
        ?: attributes.firstString("label", "displayName", "display_name", "name")
        ?: releaseName
        ?: fileName
        ?: "Online subtitle ${index + 1}"
    val id = raw.firstString("id", "subtitleId", "subtitle_id")
        ?: attributes.firstString("id", "subtitleId", "subtitle_id")
        ?: fileId
    val format = raw.firstString("format", "fileFormat", "file_format", "outputFormat", "output_format")
        ?: attributes.firstString("format", "fileFormat", "file_format", "outputFormat", "output_format")
        ?: fileName?.substringAfterLast('.', "")?.takeIf { it.isNotBlank() }
    val downloadCount = raw.optionalInt("downloadCount", "download_count", "downloads")
        ?: attributes.optionalInt("downloadCount", "download_count", "downloads")
    val hearingImpaired = raw.optionalBoolean("hearingImpaired", "hearing_impaired", "hi")
        ?: attributes.optionalBoolean("hearingImpaired", "hearing_impaired", "hi")
        ?: false
    // The source defaults to the named service when neither the item nor its attributes give one.
    val source = raw.firstString("source") ?: attributes.firstString("source") ?: "OpenSubtitles"
    return OnlineSubtitleTrack(id, fileId, label, language, format, releaseName, downloadCount, hearingImpaired, source)
}

/**
 * Returns null when no link is found, which downloadSubtitle turns into a failure. Label, format
 * and language fall back to the requested track's values.
 */
internal fun toDownloadedSubtitleTrack(raw: JSONObject, track: OnlineSubtitleTrack): VodSubtitleTrack? {
    val payload = raw.payloadObject("subtitle", "track", "result", "data")
    val url = payload.firstString("url", "link", "downloadLink", "download_link", "href")
        ?: raw.firstString("url", "link", "downloadLink", "download_link", "href")
        ?: return null
    val label = payload.firstString("label", "fileName", "file_name", "name") ?: track.label
    val format = payload.firstString("format", "fileFormat", "file_format", "outputFormat", "output_format")
        ?: track.format
        ?: url.substringBefore('?').substringBefore('#').substringAfterLast('.', "").takeIf { it.isNotBlank() }
    val language = payload.firstString("language", "lang", "languageCode", "language_code") ?: track.language
    return VodSubtitleTrack(url, label, language, format)
}

/**
 * A trailer counts as found when the payload's trailer fields resolve to a YouTube URL with an
 * extractable video id; title, channel and the other details are then read. Otherwise found is
 * true only if the payload says so and a URL exists. That path uses the default reason
 * no_confident_match and an optional retry-after time.
 */
internal fun toTrailerLookupResult(raw: JSONObject): VodTrailerLookupResult {
    val payload = raw.payloadObject("trailer", "result", "data", "item")
    val trailerUrl = payload.trailerUrl()
    val videoId = TrailerResolver.resolveYoutubeVideoId(trailerUrl)
    val found = payload.optionalBoolean("found", "hasTrailer", "has_trailer")
    if (trailerUrl != null && videoId != null) {
        return VodTrailerLookupResult(
            true,
            trailerUrl,
            videoId,
            payload.firstString("title", "videoTitle", "video_title"),
            payload.firstString("channelTitle", "channel_title", "channel"),
            payload.firstString("thumbnailUrl", "thumbnail_url", "thumbnail"),
            payload.firstLong("durationSeconds", "duration_seconds", "duration"),
            payload.firstString("source") ?: "youtube_search",
            payload.firstString("confidence", "score")?.toDoubleOrNull(),
            payload.optionalBoolean("cached", "fromCache", "from_cache") ?: false,
            payload.firstString("reason"),
        )
    }
    return VodTrailerLookupResult(
        found == true && trailerUrl != null,
        trailerUrl,
        videoId,
        null,
        null,
        null,
        null,
        payload.firstString("source") ?: "middleware",
        payload.firstString("confidence", "score")?.toDoubleOrNull(),
        payload.optionalBoolean("cached", "fromCache", "from_cache") ?: false,
        payload.firstString("reason") ?: "no_confident_match",
        payload.firstLong("retryAfterSeconds", "retry_after_seconds", "retryAfter"),
    )
}

/**
 * Reads sync progress from a state object or the root. Status comes from state.status, then the
 * root status, then "running" or "idle" from the active flag. Counts default to 0, and the source
 * key defaults to the one passed in.
 */
private fun toSyncStatus(raw: JSONObject, sourceKey: String): VodMiddlewareSyncStatus {
    val state = raw.optJSONObject("state")
    val status = state?.firstString("status")
        ?: raw.firstString("status")
        ?: if (raw.optBoolean("active", false)) "running" else "idle"
    return VodMiddlewareSyncStatus(
        raw.optBoolean("active", false),
        status,
        state?.firstString("sourceKey", "source_key") ?: sourceKey,
        state?.optionalInt("processed_count", "processedCount") ?: 0,
        state?.optionalInt("tmdb_enriched_count", "tmdbEnrichedCount") ?: 0,
        state?.firstString("error_message", "errorMessage", "error") ?: raw.firstString("error", "errorMessage"),
    )
}

/**
 * Keeps only entries with both a non-blank imdbId and a non-blank title. A blank year or poster
 * becomes null, and a null array gives an empty list.
 */
internal fun toVodMetadataMatchCandidates(array: JSONArray?): List<VodMetadataMatchCandidate> =
    buildList {
        if (array != null) {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                val imdbId = item.optString("imdbId").trim()
                val title = item.optString("title").trim()
                if (imdbId.isBlank() || title.isBlank()) continue
                val year = item.optString("year").trim().takeIf { it.isNotBlank() }
                val posterUrl = item.optString("posterUrl").trim().takeIf { it.isNotBlank() }
                add(VodMetadataMatchCandidate(imdbId, title, year, posterUrl))
            }
        }
    }

/**
 * Form-encodes the text as UTF-8, so spaces become "+".
 */
internal fun String.urlEncoded(): String = URLEncoder.encode(this, Charsets.UTF_8.name())

/**
 * Writes the id under both movieStreamId and streamId.
 */
private fun MovieSummary.toMiddlewareJson(): JSONObject = JSONObject()
    .put("movieStreamId", movieStreamId)
    .put("streamId", movieStreamId)
    .put("title", title)
    .putNullable("categoryId", categoryId)
    .putNullable("posterUrl", posterUrl)
    .putNullable("containerExtension", containerExtension)
    .putNullable("rating", rating)
    .putNullable("description", description)
    .putNullable("cast", cast)
    .putNullable("director", director)
    .putNullable("genre", genre)
    .putNullable("releaseYear", releaseYear)
    .putNullable("duration", duration)
    .putNullable("backdropUrl", backdropUrl)
    .putNullable("trailerUrl", trailerUrl)
    .putNullable("addedAtEpochSeconds", addedAtEpochSeconds)
    .putNullable("updatedAtEpochSeconds", updatedAtEpochSeconds)

private fun SeriesSummary.toMiddlewareJson(): JSONObject = JSONObject()
    .put("seriesId", seriesId)
    .put("title", title)
    .putNullable("categoryId", categoryId)
    .putNullable("posterUrl", posterUrl)
    .putNullable("rating", rating)
    .putNullable("description", description)
    .putNullable("cast", cast)
    .putNullable("director", director)
    .putNullable("genre", genre)
    .putNullable("releaseYear", releaseYear)
    .putNullable("duration", duration)
    .putNullable("backdropUrl", backdropUrl)
    .putNullable("trailerUrl", trailerUrl)
    .putNullable("addedAtEpochSeconds", addedAtEpochSeconds)
    .putNullable("updatedAtEpochSeconds", updatedAtEpochSeconds)

/**
 * JSONObject.put with a null value removes the key, so JSONObject.NULL is written to keep an
 * explicit null field.
 */
private fun JSONObject.putNullable(field: String, value: String?): JSONObject =
    put(field, value ?: JSONObject.NULL)

private fun JSONObject.putNullable(field: String, value: Long?): JSONObject =
    put(field, value ?: JSONObject.NULL)

/**
 * Returns the first of the named child objects that exists, otherwise this object itself, so flat
 * and wrapped responses are read the same way.
 */
internal fun JSONObject.payloadObject(vararg fields: String): JSONObject =
    fields.firstNotNullOfOrNull { optJSONObject(it) } ?: this

/**
 * The first present release field is formatted by vodReleaseDateLabelOrYear. If that formatting
 * yields null, later fields are not tried.
 */
private fun JSONObject.releaseYear(): String? =
    firstString(
        "releaseYear",
        "releaseDate",
        "releasedate",
        "release_date",
        "first_air_date",
        "air_date",
        "year",
    )?.let(::vodReleaseDateLabelOrYear)

/**
 * Same first-present rule. The value must format through vodFullDateLabelOrNull or the result is
 * null.
 */
private fun JSONObject.airDate(): String? =
    firstString(
        "airDate",
        "air_date",
        "first_air_date",
        "releaseDate",
        "releasedate",
        "release_date",
        "premiere_date",
        "aired",
        "aired_date",
    )?.let(::vodFullDateLabelOrNull)

private fun JSONObject.trailerUrl(): String? =
    TRAILER_FIELD_NAMES.asSequence()
        .mapNotNull { field -> optionalText(field) }
        .mapNotNull(TrailerResolver::resolveYoutubeUrl)
        .firstOrNull()

/**
 * An array backdrop_path is checked first, and its first usable entry wins. Otherwise the named
 * fields are tried as single values. Both paths use size w1280.
 */
private fun JSONObject.backdropUrl(): String? =
    optJSONArray("backdrop_path")
        ?.toStringList()
        ?.firstNotNullOfOrNull { it.toVodImageUrl("w1280") }
        ?: firstImageUrl("w1280", "backdrop_path", "backdropUrl", "backdrop", "backdrop_url", "background", "fanart")

/**
 * Plain integers parse directly; otherwise the first run of digits is used, so "tt0042" gives 42.
 * A digit run too large for an Int gives null, and later runs are not tried.
 */
private fun numericIdOrNull(rawValue: String): Int? =
    rawValue.toIntOrNull() ?: Regex("\\d+").find(rawValue)?.value?.toIntOrNull()

/**
 * Returns the first field with non-blank text, converted by toVodImageUrl.
 */
private fun JSONObject.firstImageUrl(posterSize: String, vararg fields: String): String? =
    fields.firstNotNullOfOrNull { field -> optionalText(field)?.toVodImageUrl(posterSize) }

/**
 * Protocol-relative URLs get "https:" added. Absolute URLs are kept unless the host rewrite
 * applies. A path starting with one slash is treated as a TMDB file path and prefixed with the
 * TMDB base URL and the size. Anything else is returned as it is.
 */
private fun String.toVodImageUrl(posterSize: String): String? {
    val value = trim().takeIf(String::isNotEmpty) ?: return null
    return when {
        value.startsWith("//") -> "https:$value"
        value.startsWith("http://", ignoreCase = true) || value.startsWith("https://", ignoreCase = true) ->
            providerImageFilenameAsTmdbUrl(value, posterSize) ?: value
        value.startsWith("/") -> "$TMDB_IMAGE_BASE_URL/$posterSize$value"
        else -> value
    }
}

// Some provider image hosts serve TMDB filenames; those are rewritten to the TMDB CDN.
private fun providerImageFilenameAsTmdbUrl(
    value: String,
    posterSize: String,
): String? =
    runCatching {
        // Any URI parse error is swallowed by runCatching, so the original URL stays in use.
        val uri = URI(value)
        // The host comparison ignores case.
        val host = uri.host?.lowercase(Locale.US) ?: return null
        if (host !in PROVIDER_IMAGE_TMDB_FILENAME_HOSTS) return null
        // Takes the last non-empty path segment, so a trailing slash does not hide the filename.
        val filename = uri.path?.split("/")?.lastOrNull { it.isNotBlank() } ?: return null
        if (!VOD_TMDB_IMAGE_FILENAME_REGEX.matches(filename)) return null
        "$TMDB_IMAGE_BASE_URL/$posterSize/$filename"
    }.getOrNull()

/**
 * Text is normalized, so a blank or whitespace-only value moves on to the next name.
 */
private fun JSONObject.firstString(vararg fields: String): String? =
    fields.firstNotNullOfOrNull { field -> optionalText(field) }

/**
 * Resolves an item's description across episode_info and info, then movie_data.info, then
 * movie_data, then the item itself; episode_info candidates come first within the info group.
 * There is no fallback, so if no candidate is usable the result is null.
 */
private fun JSONObject.firstDescription(): String? {
    val info = optionalJSONObject("info")
    val episodeInfo = optionalJSONObject("episode_info", "episodeInfo")
    val movieData = optionalJSONObject("movie_data", "movieData")
    val movieDataInfo = movieData?.optionalJSONObject("info")
    return VodDescriptionResolver.resolve(
        candidates = VodDescriptionResolver.movieDescriptionCandidates(
            info = descriptionCandidates(episodeInfo, "episode_info") +
                descriptionCandidates(info, "info"),
            movieDataInfo = descriptionCandidates(movieDataInfo, "movie_data.info"),
            movieData = descriptionCandidates(movieData, "movie_data"),
            topLevel = descriptionCandidates(this, "item"),
        ),
        fallback = null,
    ).description
}

/**
 * Only whole-number text counts; "12.5" gives null and the next name is tried.
 */
private fun JSONObject.firstLong(vararg fields: String): Long? =
    fields.firstNotNullOfOrNull { field -> optionalText(field)?.toLongOrNull() }

private fun JSONObject.firstEpochSeconds(vararg fields: String): Long? =
    fields.firstNotNullOfOrNull { field -> optionalText(field)?.toEpochSecondsOrNull() }

/**
 * Accepts a plain number, or text in one of ISO_DATE_PATTERNS read as UTC.
 */
private fun String.toEpochSecondsOrNull(): Long? {
    val value = trim()
    // Example: 1700000000000 is above 9999999999 and becomes 1700000000, while 1700000000 is kept
    // as it is.
    value.toLongOrNull()?.let { numeric ->
        // Numbers longer than ten digits are treated as epoch milliseconds.
        return if (numeric > 9_999_999_999L) numeric / 1000L else numeric
    }
    // A fresh SimpleDateFormat is made for each pattern because instances are not thread-safe. The
    // first pattern that parses wins.
    return ISO_DATE_PATTERNS.asSequence()
        .mapNotNull { pattern ->
            runCatching {
                SimpleDateFormat(pattern, Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .parse(value)
            }.getOrNull()
        }
        .map(Date::getTime)
        .map { it / 1000L }
        .firstOrNull()
}

// Uses provider-declared counts where present, excluding aggregate categories.
internal fun <T> Map<String, List<T>>.categoryAwareItemCount(
    providerCategoryCounts: Map<String, Int>,
): Int {
    // Groups with aggregate ids are ignored, and without provider counts the loaded lists are
    // simply summed. Otherwise each loaded group uses its provider count if one exists, else its
    // list size. Provider counts for categories that were not loaded are then added. Example:
    // loaded a (3 items) and b (2), with provider counts a=10 and c=5, gives 10 + 2 + 5 = 17.
    val visibleGroups = filterKeys { !it.isVodAggregateCategoryId() }
    if (providerCategoryCounts.isEmpty()) return visibleGroups.values.sumOf { it.size }
    val explicitCategoryIds = visibleGroups.keys.toSet()
    val explicitCount = visibleGroups.entries.sumOf { (categoryId, items) ->
        providerCategoryCounts[categoryId] ?: items.size
    }
    val providerFallbackCount = providerCategoryCounts.entries
        .filter { (categoryId, _) -> !categoryId.isVodAggregateCategoryId() && categoryId !in explicitCategoryIds }
        .sumOf { (_, count) -> count }
    return explicitCount + providerFallbackCount
}

/**
 * Absent fields and JSON null give null. Other values go through optString, so numbers and
 * booleans come back as text, and then through VodDescriptionResolver.normalize.
 */
private fun JSONObject.optionalText(field: String): String? {
    if (!has(field) || isNull(field)) return null
    return VodDescriptionResolver.normalize(optString(field))
}

private fun String?.vodMetadataText(): String? = VodDescriptionResolver.normalize(this)

private fun detailStatus(
    detail: MovieDetail,
) = detailStatus(
    description = detail.description,
    detail.rating,
    detail.cast,
    detail.director,
    detail.genre,
    detail.releaseYear,
    detail.duration,
    detail.backdropUrl,
    detail.trailerUrl,
)

private fun detailStatus(
    detail: SeriesDetail,
) = detailStatus(
    description = detail.description,
    detail.rating,
    detail.cast,
    detail.director,
    detail.genre,
    detail.releaseYear,
    detail.duration,
    detail.backdropUrl,
    detail.trailerUrl,
)

/**
 * Complete needs a description. Without one, any other non-blank value gives Partial, and
 * otherwise the status is ProviderMissing. Example: only a rating present gives Partial.
 */
private fun detailStatus(
    description: String?,
    vararg optionals: String?,
): VodMetadataStatus = when {
    VodDescriptionResolver.normalize(description) != null -> VodMetadataStatus.Complete
    optionals.any { VodDescriptionResolver.normalize(it) != null } -> VodMetadataStatus.Partial
    else -> VodMetadataStatus.ProviderMissing
}

/**
 * Matches enum names ignoring case; an unknown value moves on to the next field name.
 */
private fun JSONObject.optionalMetadataStatus(vararg fields: String): VodMetadataStatus? =
    fields.asSequence()
        .mapNotNull { field -> optionalText(field) }
        .mapNotNull { value ->
            VodMetadataStatus.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
        }
        .firstOrNull()

/**
 * Booleans are taken as they are, and numbers are true when non-zero. The texts true/1/yes and
 * false/0/no are read ignoring case. Any other value counts as missing, and the next name is
 * tried.
 */
private fun JSONObject.optionalBoolean(vararg fields: String): Boolean? =
    fields.firstNotNullOfOrNull { field ->
        if (!has(field) || isNull(field)) return@firstNotNullOfOrNull null
        when (val value = opt(field)) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            null -> null
            else -> when (value.toString().trim().lowercase(Locale.US)) {
                "true", "1", "yes" -> true
                "false", "0", "no" -> false
                else -> null
            }
        }
    }

/**
 * Multi-name form, where each value may hold digits inside text (see numericIdOrNull). A call with
 * a single name resolves to the strict overload below instead.
 */
private fun JSONObject.optionalInt(vararg fields: String): Int? =
    fields.firstNotNullOfOrNull { field -> optionalText(field)?.let(::numericIdOrNull) }

/**
 * Strict single-name form: the whole text must be an integer.
 */
private fun JSONObject.optionalInt(field: String): Int? =
    optionalText(field)?.toIntOrNull()

/**
 * Takes the count from the first of these names that parses, with the movie- or series-specific
 * names last. A negative count is raised to 0.
 */
private fun JSONObject.explicitCategoryItemCount(contentType: VodContentType): Int? =
    optionalInt(
        "itemCount",
        "item_count",
        "totalItems",
        "total_items",
        "totalCount",
        "total_count",
        "count",
        "titleCount",
        "title_count",
        when (contentType) {
            VodContentType.Movie -> "movieCount"
            VodContentType.Series -> "seriesCount"
        },
        when (contentType) {
            VodContentType.Movie -> "movie_count"
            VodContentType.Series -> "series_count"
        },
    )?.coerceAtLeast(0)

/**
 * Entries are normalized, and blank ones are dropped.
 */
private fun JSONArray?.toStringList(): List<String> {
    val array = this ?: return emptyList()
    return buildList {
        for (index in 0 until array.length()) {
            VodDescriptionResolver.normalize(array.optString(index))?.let(::add)
        }
    }
}

/**
 * Entries that are not objects are skipped.
 */
private fun JSONArray.objectList(): List<JSONObject> =
    buildList {
        for (index in 0 until length()) {
            optJSONObject(index)?.let(::add)
        }
    }

/**
 * Each entry goes through numericIdOrNull; entries without digits are dropped.
 */
private fun JSONArray?.toIntList(): List<Int> {
    val array = this ?: return emptyList()
    return buildList {
        for (index in 0 until array.length()) {
            numericIdOrNull(array.optString(index))?.let(::add)
        }
    }
}

/**
 * Entries need an id. The name defaults to the id and the sort order to the position.
 */
private fun JSONArray?.toVodCategories(contentType: VodContentType): List<VodCategory> {
    val array = this ?: return emptyList()
    return buildList {
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val categoryId = item.firstString("categoryId", "category_id", "id") ?: continue
            add(
                VodCategory(
                    id = categoryId,
                    name = item.firstString("categoryName", "category_name", "name", "title") ?: categoryId,
                    sortOrder = item.optionalInt("sortOrder", "sort_order") ?: index,
                    contentType = contentType,
                ),
            )
        }
    }
}

/**
 * Matching ignores case; an unknown type gives null, so the caller skips that item.
 */
private fun String.toVodContentTypeOrNull(): VodContentType? =
    when (lowercase(Locale.US)) {
        "movie", "movies" -> VodContentType.Movie
        "series", "tv", "show", "shows" -> VodContentType.Series
        else -> null
    }

/**
 * A null array gives an empty list, and items for which parseItem returns null are dropped.
 */
internal fun <T : VodCatalogItem> JSONArray?.toCatalogItems(
    categoryId: String,
    parseItem: (JSONObject, String) -> T?,
): List<T> =
    this?.objectList().orEmpty().mapNotNull { itemRaw ->
        parseItem(itemRaw, categoryId)
    }

private fun <T> JSONArray?.toDeltaItemList(
    parseItem: (JSONObject) -> T?,
): List<T> =
    this?.objectList().orEmpty().mapNotNull(parseItem)

/**
 * A scope may arrive as an object, as an array whose first object is used, or as a string holding
 * JSON object text. Such a string is parsed, and is ignored if invalid. The first name that yields
 * an object wins.
 */
private fun JSONObject.optionalJSONObject(vararg fields: String): JSONObject? =
    fields.firstNotNullOfOrNull { field ->
        optJSONObject(field)
            ?: optJSONArray(field)?.objectList()?.firstOrNull()
            ?: optRawString(field)?.trim()?.takeIf { it.startsWith("{") && it.endsWith("}") }?.let { raw ->
                runCatching { JSONObject(raw) }.getOrNull()
            }
    }

/**
 * Names whose value is not an array are skipped.
 */
private fun JSONObject.firstArray(vararg fields: String): JSONArray? =
    fields.firstNotNullOfOrNull { field -> optJSONArray(field) }

/**
 * VOD subtitles, trailers, metadata enrichment, related titles and catalog deltas served by the
 * middleware. Every call goes through the shared middleware connection and is refused while the
 * middleware is not configured; endpoints the middleware does not offer turn their feature off for
 * the rest of the session.
 */
class VodMiddlewareClient {
    /**
     * Volatile because calls run on IO threads. While it is true, isSubtitleLookupEnabled reports
     * false.
     */
    @Volatile
    internal var subtitleUnavailableForSession = false

    /**
     * Set by relatedItems after a failure flagged to disable the middleware; areListsEnabled then
     * reports false.
     */
    @Volatile
    private var listsUnavailableForSession = false

    val areListsEnabled: Boolean
        get() = isConfigured() && !listsUnavailableForSession

    /**
     * Delegates to the package-level isConfigured. The full name is needed because a bare call
     * here would resolve to this member itself.
     */
    fun isConfigured(): Boolean = com.nordavex.nerdypopcorn.data.isConfigured()

    fun isSubtitleLookupEnabled(): Boolean = isConfigured() && !subtitleUnavailableForSession

    /**
     * Identifies a provider account to the middleware without sending the password: a SHA-256 of
     * the normalized server address and the user name.
     */
    fun sourceKeyFor(serverUrl: String, username: String): String {
        // The server text is trimmed, stripped of one run of trailing slashes and lowercased, then
        // "|" and the trimmed user name are appended; the user name keeps its case. The digest is
        // written as 64 lowercase hex characters.
        val normalized = serverUrl.trim().trimEnd('/').lowercase(Locale.US) + "|" + username.trim()
        return MessageDigest.getInstance("SHA-256")
            .digest(normalized.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }
    }

    /**
     * Runs VodMiddlewareClientSearchSubtitlesClosure2 on the IO dispatcher, passing this client
     * and the call's arguments. Its value becomes the Result returned here.
     */
    suspend fun searchSubtitles(
        sourceId: String,
        credentials: XtreamCredentials,
        metadata: VodPlaybackMetadata,
        language: String,
        searchTerm: String? = null,
    ): Result<List<OnlineSubtitleTrack>> = withContext(
        Dispatchers.IO,
        VodMiddlewareClientSearchSubtitlesClosure2(this, credentials, metadata, searchTerm, sourceId, language),
    )

    /**
     * Asks the middleware for a download link for the chosen track. A response without a link
     * becomes a failed Result.
     */
    suspend fun downloadSubtitle(sourceId: String, track: OnlineSubtitleTrack): Result<VodSubtitleTrack> =
        middlewareCall {
            val response = postJson(
                "/vod/subtitles/download",
                JSONObject()
                    .put("sourceId", sourceId)
                    .put("id", track.id)
                    .put("fileId", track.fileId)
                    .putNullable("language", track.language)
                    .putNullable("format", track.format)
                    .put("source", track.source),
            )
            toDownloadedSubtitleTrack(response, track)
                ?: throw VodMiddlewareException("The subtitle download did not return a link.")
        }

    /**
     * Looks up a trailer by the cleaned title and year. The returned result says whether a
     * confident match was found.
     */
    suspend fun findMovieTrailer(sourceId: String, movie: MovieDetail): Result<VodTrailerLookupResult> =
        middlewareCall {
            toTrailerLookupResult(
                getJson("/vod/trailer", titleQuery(sourceId, VodContentType.Movie, movie.movieStreamId, movie.title, movie.releaseYear)),
            )
        }

    suspend fun findSeriesTrailer(sourceId: String, series: SeriesDetail): Result<VodTrailerLookupResult> =
        middlewareCall {
            toTrailerLookupResult(
                getJson("/vod/trailer", titleQuery(sourceId, VodContentType.Series, series.seriesId, series.title, series.releaseYear)),
            )
        }

    /**
     * Looks up the metadata of one movie. Without a chosen match the title is searched first: no
     * candidate fails with [VodMetadataNotFoundException], several that cannot be told apart with
     * [VodMetadataMatchSelectionRequiredException].
     */
    suspend fun movieDetails(
        sourceId: String,
        movie: MovieSummary,
        selectedMatchId: String? = null,
    ): Result<MovieDetail> = middlewareCall {
        // Resolves the match and fetches its metadata, then maps it over the summary, which
        // supplies every field the metadata lacks.
        matchMetadata(sourceId, VodContentType.Movie, movie.movieStreamId, movie.title, movie.releaseYear, selectedMatchId)
            .toMovieDetail(movie)
    }

    suspend fun seriesDetails(
        sourceId: String,
        series: SeriesSummary,
        selectedMatchId: String? = null,
    ): Result<SeriesDetail> = middlewareCall {
        matchMetadata(sourceId, VodContentType.Series, series.seriesId, series.title, series.releaseYear, selectedMatchId)
            .toSeriesDetail(series)
    }

    /**
     * Searches without an item id, which getJson leaves out of the query, and returns the parsed
     * candidates.
     */
    suspend fun metadataCandidates(
        sourceId: String,
        contentType: VodContentType,
        title: String,
        releaseYear: String?,
    ): Result<List<VodMetadataMatchCandidate>> = middlewareCall {
        toVodMetadataMatchCandidates(
            getJson("/vod/metadata/search", titleQuery(sourceId, contentType, null, title, releaseYear))
                .firstArray("candidates", "matches", "results"),
        )
    }

    /**
     * Related items are parsed without a category id, so each one takes the category from its own
     * JSON.
     */
    suspend fun movieMoreLike(
        sourceId: String,
        credentials: XtreamCredentials,
        movieStreamId: Int,
        limit: Int,
    ): Result<List<MovieSummary>> = relatedItems(sourceId, credentials, VodContentType.Movie, movieStreamId, limit, ::toMovieSummary)

    suspend fun seriesMoreLike(
        sourceId: String,
        credentials: XtreamCredentials,
        seriesId: Int,
        limit: Int,
    ): Result<List<SeriesSummary>> = relatedItems(sourceId, credentials, VodContentType.Series, seriesId, limit, ::toSeriesSummary)

    /**
     * Fetches one page of movie changes since the given time. Passing the previous page's
     * nextCursor continues the listing.
     */
    suspend fun movieDelta(
        sourceId: String,
        credentials: XtreamCredentials,
        since: Long,
        cursor: String?,
    ): Result<VodDeltaPage<MovieVodDeltaItem>> = middlewareCall {
        toDeltaPage(deltaResponse(sourceId, credentials, VodContentType.Movie, since, cursor), VodContentType.Movie, ::toMovieDeltaItem)
    }

    suspend fun seriesDelta(
        sourceId: String,
        credentials: XtreamCredentials,
        since: Long,
        cursor: String?,
    ): Result<VodDeltaPage<SeriesVodDeltaItem>> = middlewareCall {
        toDeltaPage(deltaResponse(sourceId, credentials, VodContentType.Series, since, cursor), VodContentType.Series, ::toSeriesDeltaItem)
    }

    /**
     * Asks for the genre and release year of titles the provider left without them; items the
     * middleware still has to look up come back as queued.
     */
    suspend fun filterMetadata(
        sourceId: String,
        candidates: List<VodFilterMetadataCandidate>,
    ): Result<List<VodFilterMetadataUpdate>> = middlewareCall {
        // Each candidate becomes one item holding its type, id, title and release year.
        toFilterMetadataUpdates(
            postJson(
                "/vod/metadata/enrich",
                itemsBody(sourceId, candidates.map { itemJson(it.contentType, it.itemId, it.title, it.releaseYear) }),
            ),
        )
    }

    /**
     * Sends the same items body as filterMetadata to the release-date endpoint.
     */
    suspend fun releaseDates(
        sourceId: String,
        candidates: List<VodReleaseDateCandidate>,
    ): Result<List<VodReleaseDateUpdate>> = middlewareCall {
        toReleaseDateUpdates(
            postJson(
                "/vod/release-dates",
                itemsBody(sourceId, candidates.map { itemJson(it.contentType, it.itemId, it.title, it.releaseYear) }),
            ),
        )
    }

    /**
     * Builds the query from pairs, dropping any with a null value and encoding both names and
     * values. If every pair is dropped, the bare path is requested. Example: "title" to "A B" and
     * "year" to null give "title=A+B".
     */
    internal fun getJson(path: String, query: List<Pair<String, String?>>): JSONObject {
        val queryString = query
            .mapNotNull { (name, value) -> value?.let { "${name.urlEncoded()}=${it.urlEncoded()}" } }
            .joinToString("&")
        return request(if (queryString.isEmpty()) path else "$path?$queryString", null)
    }

    internal fun postJson(path: String, body: JSONObject): JSONObject = request(path, body)

    /**
     * Sends a GET, or a POST when a body is given, and returns the parsed JSON. An empty success
     * body parses as an empty object. An invalid body throws the JSON parser's exception, which
     * middlewareCall turns into a failed Result.
     */
    private fun request(pathAndQuery: String, body: JSONObject?): JSONObject {
        // The call is refused up front with the disable flag set, so relatedItems also marks lists
        // unavailable.
        if (!isConfigured()) {
            throw VodMiddlewareException("VOD middleware is not configured.", disableMiddlewareForSession = true)
        }
        val connection: HttpURLConnection = openConnection(pathAndQuery)
        try {
            connection.setRequestProperty("Accept", "application/json")
            if (body != null) {
                // Method and doOutput must be set before the output stream is opened. The body is
                // written before responseCode is read, because reading it sends the request.
                val bytes = body.toString().toByteArray(Charsets.UTF_8)
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(bytes) }
            }
            val statusCode = connection.responseCode
            // Error responses are read from errorStream, which can be null; in that case the body
            // is empty.
            val stream = if (statusCode in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            if (statusCode !in 200..299) {
                // A middleware without this endpoint will not gain it during the session.
                throw VodMiddlewareException(
                    "VOD middleware returned HTTP $statusCode: ${safeMiddlewareErrorBody(text)}",
                    disableMiddlewareForSession = statusCode == 404 || statusCode == 501,
                )
            }
            return JSONObject(text.ifBlank { "{}" })
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Runs the blocking call on Dispatchers.IO and turns any thrown exception into a failed Result
     * rather than letting it escape.
     */
    private suspend fun <T> middlewareCall(block: () -> T): Result<T> = withContext(Dispatchers.IO) {
        runCatching(block)
    }

    /**
     * The title is stripped of a language prefix and cleaned before it is sent as both title and
     * query. The year is the first year-like number in the release text, or null.
     */
    private fun titleQuery(
        sourceId: String,
        contentType: VodContentType,
        itemId: Int?,
        title: String,
        releaseYear: String?,
    ): List<Pair<String, String?>> {
        val term = subtitleLookupTitle(title)
        return listOf(
            "sourceId" to sourceId,
            "type" to contentType.middlewareTypeValue,
            "itemId" to itemId?.toString(),
            "title" to term,
            "query" to term,
            "year" to releaseYear?.let(YEAR_REGEX::find)?.value,
        )
    }

    /**
     * One item for the filterMetadata and releaseDates bodies; a missing release year is written
     * as JSON null.
     */
    private fun itemJson(contentType: VodContentType, itemId: Int, title: String, releaseYear: String?): JSONObject =
        JSONObject()
            .put("contentType", contentType.middlewareTypeValue)
            .put("itemId", itemId)
            .put("title", title)
            .putNullable("releaseYear", releaseYear)

    private fun itemsBody(sourceId: String, items: List<JSONObject>): JSONObject =
        JSONObject()
            .put("sourceId", sourceId)
            .put("items", JSONArray(items))

    /**
     * Returns the metadata of the chosen match; without one, the single candidate of a title search
     * or the one whose title and year equal the item's is taken.
     */
    private fun matchMetadata(
        sourceId: String,
        contentType: VodContentType,
        itemId: Int,
        title: String,
        releaseYear: String?,
        selectedMatchId: String?,
    ): JSONObject {
        // Without a selected match, no candidates throws VodMetadataNotFoundException, and a
        // single candidate is used directly. Among several candidates, exactly one must match the
        // cleaned title ignoring case, and the item's year too when it has one. Zero or several
        // such matches throw VodMetadataMatchSelectionRequiredException carrying all candidates.
        val matchId = selectedMatchId ?: run {
            val candidates = toVodMetadataMatchCandidates(
                getJson("/vod/metadata/search", titleQuery(sourceId, contentType, itemId, title, releaseYear))
                    .firstArray("candidates", "matches", "results"),
            )
            val year = releaseYear?.let(YEAR_REGEX::find)?.value
            val cleanTitle = subtitleLookupTitle(title)
            when {
                candidates.isEmpty() -> throw VodMetadataNotFoundException()
                candidates.size == 1 -> candidates.single().imdbId
                else -> candidates.singleOrNull { candidate ->
                    candidate.title.equals(cleanTitle, ignoreCase = true) && (year == null || candidate.year == year)
                }?.imdbId ?: throw VodMetadataMatchSelectionRequiredException(candidates)
            }
        }
        // Posts the chosen IMDb id with the item. The response is the metadata that toMovieDetail
        // or toSeriesDetail then reads.
        return postJson(
            "/vod/metadata/match",
            JSONObject()
                .put("sourceId", sourceId)
                .put("type", contentType.middlewareTypeValue)
                .put("itemId", itemId)
                .put("imdbId", matchId),
        )
    }

    private fun deltaResponse(
        sourceId: String,
        credentials: XtreamCredentials,
        contentType: VodContentType,
        since: Long,
        cursor: String?,
    ): JSONObject {
        // Only the sanitized server URL and user name go into the source key; the password is not
        // part of this query.
        val clean = credentials.sanitized()
        return getJson(
            "/vod/catalog/delta",
            listOf(
                "sourceId" to sourceId,
                "sourceKey" to sourceKeyFor(clean.serverUrl, clean.username),
                "type" to contentType.middlewareTypeValue,
                "since" to since.toString(),
                "cursor" to cursor,
            ),
        )
    }

    private suspend fun <T> relatedItems(
        sourceId: String,
        credentials: XtreamCredentials,
        contentType: VodContentType,
        itemId: Int,
        limit: Int,
        parseItem: (JSONObject, String?) -> T?,
    ): Result<List<T>> = middlewareCall {
        val clean = credentials.sanitized()
        val response = getJson(
            "/vod/related",
            listOf(
                "sourceId" to sourceId,
                "sourceKey" to sourceKeyFor(clean.serverUrl, clean.username),
                "type" to contentType.middlewareTypeValue,
                "itemId" to itemId.toString(),
                "limit" to limit.coerceAtLeast(1).toString(),
            ),
        )
        // Items are cut to the limit even if the middleware returns more. The failure handler
        // switches lists off only for failures flagged to disable the middleware: HTTP 404 or 501,
        // or a missing configuration.
        response.firstArray("items", "results", "data")?.objectList().orEmpty()
            .mapNotNull { item -> parseItem(item, null) }
            .take(limit.coerceAtLeast(1))
    }.onFailure { error ->
        if (error is VodMiddlewareException && error.disableMiddlewareForSession) listsUnavailableForSession = true
    }
}
