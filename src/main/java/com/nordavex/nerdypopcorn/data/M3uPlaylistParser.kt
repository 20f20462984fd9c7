/*
 * Parses M3U playlist text into live channels, movies and TV series with their categories. Each
 * entry is sorted by kind from its title's episode pattern, its URL path segments, its group-title
 * wording and its duration. Group names go into a CategoryIndex keyed by case-insensitive name,
 * and ids come from a StablePositiveIdAllocator that hashes text seeds with SHA-256, so the same
 * lines give the same ids on every run. buildPlaylist builds everything in memory, while the
 * stream functions batch summaries against categories from the category-only passes and
 * parseSeriesDetail replays allocation to rebuild one series. Ids agree across these paths only
 * when all of them read the same lines in the same order, because collision handling depends on
 * earlier allocations.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.LiveCatchupInfo
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.Season
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodMetadataStatus
import java.net.URI
import java.security.MessageDigest
import java.util.Locale

object M3uPlaylistParser {
    /**
     * Every pass counts entries of all kinds against this cap, not just the kinds it keeps, and
     * throws once the index reaches it.
     */
    private const val MAX_M3U_ENTRIES = 500_000
    /**
     * Progress is reported on the first counted item, then on every 500th, then once more with the
     * final total.
     */
    private const val PARSE_PROGRESS_INTERVAL = 500
    private const val M3U_MOVIE_STREAM_BATCH_SIZE = 400
    private const val M3U_SERIES_STREAM_BATCH_SIZE = 400
    private val EXTINF_ATTRIBUTE_REGEX =
        Regex("""([\w-]+)\s*=\s*(?:"([^"]*)"|'([^']*)'|([^\s,]+))""")
    /**
     * Case-insensitive; reads the signed number after the tag, so "#EXTINF:-1 ..." gives -1, which
     * kind() treats as no duration.
     */
    private val EXTINF_DURATION_REGEX = Regex("""(?i)^#EXTINF:\s*(-?\d+)""")
    /**
     * Case-insensitive; "Breaking.Bad.S02E05 - Pilot" yields show "Breaking.Bad.", season 02,
     * episode 05 and trailing title "Pilot", the separator run " - " being consumed before group
     * 4.
     */
    private val SERIES_EPISODE_REGEX = Regex("""(?i)^(.*?)\s*S(\d{1,2})\s*E(\d{1,3})\s*(?:[-:._ ]+\s*(.*))?$""")
    /**
     * Same layout with an NxM marker: "Show 2x05" yields show "Show", season 2, episode 5 and no
     * episode title.
     */
    private val SERIES_EPISODE_ALT_REGEX = Regex("""(?i)^(.*?)\s*(\d{1,2})x(\d{1,3})\s*(?:[-:._ ]+\s*(.*))?$""")
    /**
     * Runs against normalizedM3uGroupName output, so "USA | 24/7" becomes "usa 24/7" and matches
     * the 24/7 branch.
     */
    private val M3U_LIVE_GROUP_REGEX =
        Regex("""\b(?:channels?|live\s+tv|live\s+channels?|linear|radio)\b|(?:^|\s)24(?:/|-|x)7(?:\s|$)""")
    private val M3U_SERIES_GROUP_REGEX =
        Regex("""\b(?:tv\s+series|series|tv\s+shows?|episodes?)\b""")
    private val M3U_MOVIE_GROUP_REGEX =
        Regex("""\b(?:vod|movies?|films?|cinema)\b""")
    /**
     * Compared after trimming and lowercasing; any other non-blank value, such as "1" or "append",
     * counts as enabled.
     */
    private val M3U_DISABLED_FLAGS = setOf("0", "false", "none", "null", "no", "off")

    /**
     * Classifies and keeps every kind, so live, movie and series results all come from one pass.
     */
    fun parse(body: String): ParsedM3uPlaylist = buildPlaylist(m3uEntries(body.lineSequence()))

    internal fun parseLines(lines: Sequence<String>): ParsedM3uPlaylist = buildPlaylist(m3uEntries(lines))

    /**
     * Only live entries are kept, but movie and series entries still count toward the entry cap.
     */
    internal fun parseLiveLines(lines: Sequence<String>): ParsedM3uLivePlaylist {
        val playlist = buildPlaylist(m3uEntries(lines), setOf(M3uEntryKind.Live))
        return ParsedM3uLivePlaylist(playlist.liveCategories, playlist.liveChannels)
    }

    /**
     * onParsedItems receives running counts of movie entries only, as buildPlaylist counts after
     * filtering by kind.
     */
    internal fun parseMovieLines(
        lines: Sequence<String>,
        onParsedItems: (Int) -> Unit = {}
    ): ParsedM3uMoviePlaylist {
        val playlist = buildPlaylist(
            entries = m3uEntries(lines),
            kinds = setOf(M3uEntryKind.Movie),
            onParsedItems = onParsedItems
        )
        return ParsedM3uMoviePlaylist(playlist.movieCategories, playlist.movies)
    }

    /**
     * Registers movie group names in first-seen order with a fresh allocator, so ids and sort
     * orders equal those of buildPlaylist's movie categories for the same lines;
     * streamMovieSummaries looks up this list by name.
     */
    internal fun parseMovieCategories(lines: Sequence<String>): List<VodCategory> {
        val categories = CategoryIndex(StablePositiveIdAllocator())
        var parsed = 0

        // parsed increments for every entry before the kind check, so the cap covers non-movie
        // entries too.
        m3uEntries(lines).forEach { entry ->
            if (parsed++ >= MAX_M3U_ENTRIES) error("M3U playlist contains too many entries to load safely.")
            if (entry.kind() == M3uEntryKind.Movie) {
                categories.category(entry.movieGroupName())
            }
        }

        return categories.vodCategories(VodContentType.Movie)
    }

    internal fun parseSeriesLines(
        lines: Sequence<String>,
        onParsedItems: (Int) -> Unit = {}
    ): ParsedM3uSeriesPlaylist {
        val playlist = buildPlaylist(
            entries = m3uEntries(lines),
            kinds = setOf(M3uEntryKind.Series),
            onParsedItems = onParsedItems
        )
        return ParsedM3uSeriesPlaylist(playlist.seriesCategories, playlist.series)
    }

    /**
     * Series counterpart of parseMovieCategories; the result feeds streamSeriesSummaries.
     */
    internal fun parseSeriesCategories(lines: Sequence<String>): List<VodCategory> {
        val categories = CategoryIndex(StablePositiveIdAllocator())
        var parsed = 0

        m3uEntries(lines).forEach { entry ->
            if (parsed++ >= MAX_M3U_ENTRIES) error("M3U playlist contains too many entries to load safely.")
            if (entry.kind() == M3uEntryKind.Series) {
                categories.category(entry.seriesGroupName())
            }
        }

        return categories.vodCategories(VodContentType.Series)
    }

    /**
     * Rebuilds one series by id without keeping the others, returning null when no series entry
     * gets that id.
     */
    internal fun parseSeriesDetail(
        lines: Sequence<String>,
        seriesId: Int
    ): SeriesDetail? {
        // Allocator state must evolve exactly as in buildPlaylist, so every series entry is
        // allocated for even when it belongs to another series.
        val seriesIds = StablePositiveIdAllocator()
        val episodeIds = StablePositiveIdAllocator()
        val categories = CategoryIndex(StablePositiveIdAllocator())
        val builderIds = mutableMapOf<String, Int>()
        var builder: SeriesBuilder? = null

        m3uEntries(lines).forEachIndexed { index, entry ->
            if (index >= MAX_M3U_ENTRIES) error("M3U playlist contains too many entries to load safely.")
            if (entry.kind() != M3uEntryKind.Series) return@forEachIndexed

            val category = categories.category(entry.seriesGroupName())
            val episodeInfo = entry.episodeInfo()
            val key = stableSeriesKey(episodeInfo.showTitle, category.id)
            // The first entry of each show key decides that series' id, as in buildPlaylist; later
            // entries for the key reuse it.
            val nextSeriesId = builderIds.getOrPut(key) {
                seriesIds.allocate(
                    legacySeed = "series|$key",
                    uniqueSeed = "series|$key|${entry.url}|$index"
                )
            }
            // Allocated before the target check so episode ids for the wanted series come out
            // equal to those buildPlaylist assigns after the same earlier entries.
            val episodeId = episodeIds.allocate(
                legacySeed = "episode|${entry.url.ifBlank { entry.title }}",
                uniqueSeed = "episode|${entry.url}|$key|$index"
            )

            if (nextSeriesId != seriesId) return@forEachIndexed

            // The first matching entry supplies the series title, category, poster and
            // description; later entries only add episodes.
            val targetSeries = builder ?: SeriesBuilder(
                seriesId = nextSeriesId,
                title = episodeInfo.showTitle.ifBlank { entry.title.ifBlank { "TV Show" } },
                categoryId = category.id,
                posterUrl = entry.logoUrl,
                description = entry.description
            ).also {
                builder = it
            }
            targetSeries.addEpisode(
                Episode(
                    episodeId = episodeId,
                    seriesId = targetSeries.seriesId,
                    seasonNumber = episodeInfo.seasonNumber.coerceAtLeast(1),
                    episodeNumber = episodeInfo.episodeNumber,
                    title = episodeInfo.episodeTitle.ifBlank { entry.title.ifBlank { "Episode" } },
                    posterUrl = entry.logoUrl ?: targetSeries.posterUrl,
                    containerExtension = entry.url.extensionOrNull(),
                    description = entry.description,
                    streamUrl = entry.url,
                    metadataStatus = VodMetadataStatus.Basic
                )
            )
        }

        return builder?.build()
    }

    /**
     * Emits MovieSummary values in batches of up to 400 and returns the number of movie entries
     * seen; ids are seeded as in buildPlaylist's movie branch, so they agree for the same lines
     * and categories.
     */
    internal suspend fun streamMovieSummaries(
        lines: Sequence<String>,
        categories: List<VodCategory>,
        onProgress: (Int) -> Unit = {},
        onBatch: suspend (List<MovieSummary>) -> Unit
    ): Int {
        // Keys match CategoryIndex keys, trimmed and lowercased, so "Movies " and "movies" find
        // the same category.
        val categoriesByName = categories.associateBy { it.name.trim().lowercase(Locale.ROOT) }
        val movieIds = StablePositiveIdAllocator()
        var parsed = 0
        var batch = ArrayList<MovieSummary>(M3U_MOVIE_STREAM_BATCH_SIZE)

        // The current list is swapped out before onBatch runs, so each emitted list is never added
        // to afterwards.
        suspend fun emitBatch() {
            if (batch.isEmpty()) return
            val emitted = batch
            batch = ArrayList(M3U_MOVIE_STREAM_BATCH_SIZE)
            onBatch(emitted)
        }

        m3uEntries(lines).forEachIndexed { index, entry ->
            if (index >= MAX_M3U_ENTRIES) error("M3U playlist contains too many entries to load safely.")
            if (entry.kind() != M3uEntryKind.Movie) return@forEachIndexed

            val groupName = entry.movieGroupName().trim().lowercase(Locale.ROOT)
            // A movie group missing from the given categories means they came from different lines
            // than these.
            val category = categoriesByName[groupName]
                ?: error("M3U movie category changed while its cached playlist was being imported.")
            batch.add(
                MovieSummary(
                    movieStreamId = movieIds.allocate(
                        legacySeed = "movie|${entry.url.ifBlank { entry.title }}",
                        uniqueSeed = "movie|${entry.url.ifBlank { entry.title }}|${category.id}|$index"
                    ),
                    title = entry.title.ifBlank { "Movie ${index + 1}" },
                    categoryId = category.id,
                    posterUrl = entry.logoUrl,
                    containerExtension = entry.url.extensionOrNull(),
                    description = entry.description,
                    metadataStatus = VodMetadataStatus.Basic,
                    streamUrl = entry.url
                )
            )
            // Counted before the batch check, so the 400th movie is reported in the batch that
            // closes at that size.
            parsed++
            if (parsed == 1 || parsed % PARSE_PROGRESS_INTERVAL == 0) onProgress(parsed)
            if (batch.size >= M3U_MOVIE_STREAM_BATCH_SIZE) emitBatch()
        }

        // Flushes the last partial batch; with no movies it emits nothing but still reports a
        // progress of 0.
        emitBatch()
        onProgress(parsed)
        return parsed
    }

    /**
     * Emits one SeriesSummary per distinct show key in batches of up to 400; the return value
     * counts series entries (episodes), not summaries.
     */
    internal suspend fun streamSeriesSummaries(
        lines: Sequence<String>,
        categories: List<VodCategory>,
        onProgress: (Int) -> Unit = {},
        onBatch: suspend (List<SeriesSummary>) -> Unit
    ): Int {
        val categoriesByName = categories.associateBy { it.name.trim().lowercase(Locale.ROOT) }
        val seriesIds = StablePositiveIdAllocator()
        val builderIds = mutableMapOf<String, Int>()
        var parsed = 0
        var batch = ArrayList<SeriesSummary>(M3U_SERIES_STREAM_BATCH_SIZE)

        suspend fun emitBatch() {
            if (batch.isEmpty()) return
            val emitted = batch
            batch = ArrayList(M3U_SERIES_STREAM_BATCH_SIZE)
            onBatch(emitted)
        }

        m3uEntries(lines).forEachIndexed { index, entry ->
            if (index >= MAX_M3U_ENTRIES) error("M3U playlist contains too many entries to load safely.")
            if (entry.kind() != M3uEntryKind.Series) return@forEachIndexed

            val groupName = entry.seriesGroupName().trim().lowercase(Locale.ROOT)
            val category = categoriesByName[groupName]
                ?: error("M3U series category changed while its cached playlist was being imported.")
            val episodeInfo = entry.episodeInfo()
            val key = stableSeriesKey(episodeInfo.showTitle, category.id)
            // Progress counts every series entry, including later episodes of a show already
            // emitted.
            parsed++
            if (parsed == 1 || parsed % PARSE_PROGRESS_INTERVAL == 0) onProgress(parsed)
            // Only the first entry of a show key is allocated and emitted, matching the order in
            // which buildPlaylist and parseSeriesDetail allocate series ids.
            if (builderIds.containsKey(key)) return@forEachIndexed

            val nextSeriesId = seriesIds.allocate(
                legacySeed = "series|$key",
                uniqueSeed = "series|$key|${entry.url}|$index"
            )
            builderIds[key] = nextSeriesId
            batch.add(
                SeriesSummary(
                    seriesId = nextSeriesId,
                    title = episodeInfo.showTitle.ifBlank { entry.title.ifBlank { "TV Show" } },
                    categoryId = category.id,
                    posterUrl = entry.logoUrl,
                    description = entry.description,
                    metadataStatus = VodMetadataStatus.Basic
                )
            )
            if (batch.size >= M3U_SERIES_STREAM_BATCH_SIZE) emitBatch()
        }

        emitBatch()
        onProgress(parsed)
        return parsed
    }

    /**
     * Single pass that drops entries whose kind is outside kinds, builds channels, movies and
     * series builders, then turns category indexes and builders into results.
     */
    private fun buildPlaylist(
        entries: Sequence<M3uEntry>,
        kinds: Set<M3uEntryKind> = M3uEntryKind.entries.toSet(),
        onParsedItems: (Int) -> Unit = {}
    ): ParsedM3uPlaylist {
        val liveIds = StablePositiveIdAllocator()
        val movieIds = StablePositiveIdAllocator()
        val seriesIds = StablePositiveIdAllocator()
        val episodeIds = StablePositiveIdAllocator()
        val liveCategories = CategoryIndex(StablePositiveIdAllocator())
        val movieCategories = CategoryIndex(StablePositiveIdAllocator())
        val seriesCategories = CategoryIndex(StablePositiveIdAllocator())
        val liveChannels = mutableListOf<Channel>()
        val movies = mutableListOf<MovieDetail>()
        val seriesBuilders = linkedMapOf<String, SeriesBuilder>()
        var parsed = 0

        entries.forEachIndexed { index, rawEntry ->
            if (index >= MAX_M3U_ENTRIES) error("M3U playlist contains too many entries to load safely.")
            val kind = rawEntry.kind()
            if (kind !in kinds) return@forEachIndexed
            // parsed counts only kept entries; the final total is reported again after the loop.
            val parsedItems = ++parsed
            if (parsedItems == 1 || parsedItems % PARSE_PROGRESS_INTERVAL == 0) {
                onParsedItems(parsedItems)
            }

            // These fallbacks equal movieGroupName and seriesGroupName, which keeps category ids
            // aligned with the category-only passes.
            val groupName = rawEntry.groupTitle.ifBlank {
                when (kind) {
                    M3uEntryKind.Live -> "Live TV"
                    M3uEntryKind.Movie -> "Movies"
                    M3uEntryKind.Series -> "TV Shows"
                }
            }

            when (kind) {
                M3uEntryKind.Live -> {
                    val category = liveCategories.category(groupName)
                    // Prefers tvg-id, then URL, then title plus index, so a channel keeps its id
                    // when its URL changes as long as tvg-id stays the same.
                    val streamIdSeed = rawEntry.tvgId.ifBlank { rawEntry.url.ifBlank { "${rawEntry.title}-$index" } }
                    val streamId = liveIds.allocate(
                        legacySeed = "live|$streamIdSeed",
                        uniqueSeed = "live|${rawEntry.url}|${rawEntry.title}|${category.id}|$index"
                    )
                    // The string id embeds the numeric stream id, e.g. "m3u-live-12345" for stream
                    // id 12345.
                    liveChannels += Channel(
                        id = "m3u-live-$streamId",
                        streamId = streamId,
                        categoryId = category.id,
                        name = rawEntry.title.ifBlank { "Live Channel ${index + 1}" },
                        logoUrl = rawEntry.logoUrl,
                        epgChannelId = rawEntry.tvgId.ifBlank { rawEntry.tvgName }.ifBlank { null },
                        containerExtension = rawEntry.url.extensionOrNull(),
                        streamUrl = rawEntry.url,
                        catchup = rawEntry.catchup
                    )
                }

                M3uEntryKind.Movie -> {
                    val category = movieCategories.category(groupName)
                    val movieId = movieIds.allocate(
                        legacySeed = "movie|${rawEntry.url.ifBlank { rawEntry.title }}",
                        uniqueSeed = "movie|${rawEntry.url.ifBlank { rawEntry.title }}|${category.id}|$index"
                    )
                    movies += MovieDetail(
                        movieStreamId = movieId,
                        title = rawEntry.title.ifBlank { "Movie ${index + 1}" },
                        categoryId = category.id,
                        posterUrl = rawEntry.logoUrl,
                        containerExtension = rawEntry.url.extensionOrNull(),
                        description = rawEntry.description,
                        metadataStatus = VodMetadataStatus.Basic,
                        streamUrl = rawEntry.url
                    )
                }

                M3uEntryKind.Series -> {
                    val category = seriesCategories.category(groupName)
                    val episodeInfo = rawEntry.episodeInfo()
                    val key = stableSeriesKey(episodeInfo.showTitle, category.id)
                    // linkedMapOf keeps series in order of first appearance, and each key gets one
                    // id for its lifetime.
                    val builder = seriesBuilders.getOrPut(key) {
                        val nextSeriesId = seriesIds.allocate(
                            legacySeed = "series|$key",
                            uniqueSeed = "series|$key|${rawEntry.url}|$index"
                        )
                        SeriesBuilder(
                            seriesId = nextSeriesId,
                            title = episodeInfo.showTitle.ifBlank { rawEntry.title.ifBlank { "TV Show" } },
                            categoryId = category.id,
                            posterUrl = rawEntry.logoUrl,
                            description = rawEntry.description
                        )
                    }
                    // posterUrl falls back to the series poster from the first entry when this
                    // episode has no logo.
                    builder.addEpisode(
                        Episode(
                            episodeId = episodeIds.allocate(
                                legacySeed = "episode|${rawEntry.url.ifBlank { rawEntry.title }}",
                                uniqueSeed = "episode|${rawEntry.url}|$key|$index"
                            ),
                            seriesId = builder.seriesId,
                            seasonNumber = episodeInfo.seasonNumber.coerceAtLeast(1),
                            episodeNumber = episodeInfo.episodeNumber,
                            title = episodeInfo.episodeTitle.ifBlank { rawEntry.title.ifBlank { "Episode" } },
                            posterUrl = rawEntry.logoUrl ?: builder.posterUrl,
                            containerExtension = rawEntry.url.extensionOrNull(),
                            description = rawEntry.description,
                            streamUrl = rawEntry.url,
                            metadataStatus = VodMetadataStatus.Basic
                        )
                    )
                }
            }
        }

        // Final report so callers see the exact total, not only the last multiple of 500.
        onParsedItems(parsed)

        return ParsedM3uPlaylist(
            liveCategories = liveCategories.liveCategories(),
            liveChannels = liveChannels,
            movieCategories = movieCategories.vodCategories(VodContentType.Movie),
            movies = movies,
            seriesCategories = seriesCategories.vodCategories(VodContentType.Series),
            series = seriesBuilders.values.map { it.build() }
        )
    }

    enum class M3uEntryKind {
        Live,
        Movie,
        Series
    }

    /**
     * toM3uEntry leaves url at its empty default, so it holds a URL only when set through the
     * constructor or copy.
     */
    data class M3uEntry(
        val title: String,
        val groupTitle: String,
        val logoUrl: String?,
        val tvgId: String,
        val tvgName: String,
        val description: String?,
        val durationSeconds: Long?,
        val catchup: LiveCatchupInfo?,
        val url: String = ""
    )

    /**
     * episodeNumber is null when the title has no SxxEyy or NxM marker.
     */
    data class EpisodeInfo(
        val showTitle: String,
        val seasonNumber: Int,
        val episodeNumber: Int?,
        val episodeTitle: String
    )

    private fun m3uEntries(lines: Sequence<String>): Sequence<M3uEntry> =
        sequence(M3uPlaylistParserM3uEntriesClosure(lines))

    /**
     * Expects a full #EXTINF line; the part before the first unquoted comma holds attributes and
     * duration, the rest is the title. For #EXTINF:-1 tvg-name="News One" group-title="News,
     * World", the quoted comma is skipped and the title falls back to "News One".
     */
    internal fun String.toM3uEntry(): M3uEntry {
        val commaIndex = firstUnquotedCommaIndex()
        val dataPart = if (commaIndex >= 0) substring(0, commaIndex) else this
        val title = commaIndex.takeIf { it >= 0 }?.let { index ->
            substring(index + 1).trim()
        }.orEmpty()
        /**
         * Keys are lowercased, and a repeated key keeps its last value because associate
         * overwrites.
         */
        val attributes = EXTINF_ATTRIBUTE_REGEX.findAll(dataPart).associate { match ->
            val key = match.groupValues[1].lowercase(Locale.ROOT)
            // Picks whichever quoting branch matched; an empty quoted value becomes "".
            val value = match.groupValues.drop(2).firstOrNull { it.isNotEmpty() }.orEmpty()
            key to value.trim()
        }
        /**
         * Title falls back from the text after the comma to tvg-name, then name, and may stay
         * blank.
         */
        val resolvedTitle = title.ifBlank { attributes["tvg-name"].orEmpty() }.ifBlank {
            attributes["name"].orEmpty()
        }
        val durationSeconds = EXTINF_DURATION_REGEX.find(dataPart)
            ?.groupValues
            ?.getOrNull(1)
            ?.toLongOrNull()
        return M3uEntry(
            title = resolvedTitle,
            groupTitle = attributes["group-title"].orEmpty(),
            logoUrl = attributes["tvg-logo"].orEmpty().ifBlank { attributes["logo"].orEmpty() }.ifBlank { null },
            tvgId = attributes["tvg-id"].orEmpty(),
            tvgName = attributes["tvg-name"].orEmpty(),
            description = attributes["description"].orEmpty()
                .ifBlank { attributes["desc"].orEmpty() }
                .ifBlank { attributes["plot"].orEmpty() }
                .ifBlank { null },
            durationSeconds = durationSeconds,
            catchup = attributes.toM3uCatchupInfo()
        )
    }

    /**
     * Returns null unless some catchup signal is present; otherwise pairs the first positive day
     * count from the listed keys with a source.
     */
    private fun Map<String, String>.toM3uCatchupInfo(): LiveCatchupInfo? {
        val txArchive = firstM3uAttribute("tv_archive", "tv-archive")
        val mode = firstM3uAttribute("catchup", "catchup-type", "catchup_type")
        val source = firstM3uAttribute("catchup-source", "catchup_source")
        val timeshiftDays = firstM3uAttribute("timeshift", "tvg-rec")
        val durationDays = firstM3uPositiveInt(
            "tv_archive_duration",
            "tv-archive-duration",
            "catchup-days",
            "catchup_days",
            "catchup-duration",
            "catchup_duration",
            "timeshift",
            "tvg-rec"
        )
        // An archive flag, an enabled mode, a non-blank source, or a positive timeshift or tvg-rec
        // value each turns catchup on.
        val hasCatchup = txArchive.isEnabledM3uFlag() ||
            mode.isEnabledM3uFlag() ||
            !source.isNullOrBlank() ||
            timeshiftDays.toM3uPositiveInt() != null
        return if (!hasCatchup) {
            null
        } else {
            // source prefers catchup-source and falls back to the mode only when that mode is an
            // enabled flag.
            LiveCatchupInfo(
                durationDays = durationDays,
                source = source?.takeIf { it.isNotBlank() } ?: mode.takeIf { it.isEnabledM3uFlag() }
            )
        }
    }

    /**
     * Returns the first key, in argument order, whose trimmed value is non-blank.
     */
    private fun Map<String, String>.firstM3uAttribute(vararg keys: String): String? {
        return keys.firstNotNullOfOrNull { key -> get(key)?.trim()?.takeIf { it.isNotBlank() } }
    }

    private fun Map<String, String>.firstM3uPositiveInt(vararg keys: String): Int? {
        return keys.firstNotNullOfOrNull { key -> get(key).toM3uPositiveInt() }
    }

    /**
     * Parses as a double and truncates, so "7.9" gives 7, while "0.5", "0" and negatives give
     * null.
     */
    private fun String?.toM3uPositiveInt(): Int? = this
        ?.trim()
        ?.toDoubleOrNull()
        ?.toInt()
        ?.takeIf { it > 0 }

    /**
     * Null or blank values count as disabled.
     */
    private fun String?.isEnabledM3uFlag(): Boolean {
        val value = this?.trim()?.lowercase(Locale.ROOT) ?: return false
        return value.isNotBlank() && value !in M3U_DISABLED_FLAGS
    }

    private fun M3uEntry.movieGroupName(): String = groupTitle.ifBlank { "Movies" }

    private fun M3uEntry.seriesGroupName(): String = groupTitle.ifBlank { "TV Shows" }

    /**
     * Checks run in a fixed order and the first hit wins: an episode marker in the title, a
     * "series" or "movie" URL path segment, then group wording. A live word in the group blocks
     * the series, movie and duration rules, so "Movies | 24/7" stays Live.
     */
    private fun M3uEntry.kind(): M3uEntryKind {
        if (SERIES_EPISODE_REGEX.containsMatchIn(title) || SERIES_EPISODE_ALT_REGEX.containsMatchIn(title)) {
            return M3uEntryKind.Series
        }
        // Segments must equal the word exactly, ignoring case; a "movies" segment does not count.
        if (url.hasM3uPathSegment("series")) return M3uEntryKind.Series
        if (url.hasM3uPathSegment("movie")) return M3uEntryKind.Movie

        val normalizedGroup = groupTitle.normalizedM3uGroupName()
        val hasLiveGroup = M3U_LIVE_GROUP_REGEX.containsMatchIn(normalizedGroup)

        when {
            !hasLiveGroup && M3U_SERIES_GROUP_REGEX.containsMatchIn(normalizedGroup) -> return M3uEntryKind.Series
            !hasLiveGroup && M3U_MOVIE_GROUP_REGEX.containsMatchIn(normalizedGroup) -> return M3uEntryKind.Movie
            // A positive duration with no other signal means a movie; -1 or a missing duration
            // falls through to Live.
            !hasLiveGroup && (durationSeconds ?: 0L) > 0L -> return M3uEntryKind.Movie
        }

        return M3uEntryKind.Live
    }

    /**
     * Maps case-insensitive group names to categories in first-seen order, each index with its own
     * allocator, so category ids are unique only within one index.
     */
    class CategoryIndex(
        private val idAllocator: StablePositiveIdAllocator
    ) {
        private val categories = linkedMapOf<String, IndexedCategory>()

        fun category(name: String): IndexedCategory {
            // Blank names share one "Uncategorized" category; the first spelling seen becomes the
            // display name.
            val safeName = name.trim().ifBlank { "Uncategorized" }
            val key = safeName.lowercase(Locale.ROOT)
            return categories.getOrPut(key) {
                // sortOrder is the map size before insertion, so categories are numbered 0, 1, 2
                // in order of appearance.
                IndexedCategory(
                    id = "m3u-cat-${idAllocator.allocate(safeName, key)}",
                    name = safeName,
                    sortOrder = categories.size
                )
            }
        }

        fun liveCategories(): List<LiveCategory> = categories.values.map { category ->
            LiveCategory(
                id = category.id,
                name = category.name,
                sortOrder = category.sortOrder
            )
        }

        fun vodCategories(contentType: VodContentType): List<VodCategory> = categories.values.map { category ->
            VodCategory(
                id = category.id,
                name = category.name,
                sortOrder = category.sortOrder,
                contentType = contentType
            )
        }
    }

    data class IndexedCategory(
        val id: String,
        val name: String,
        val sortOrder: Int
    )

    /**
     * Collects a show's episodes grouped by season in insertion order and builds the SeriesDetail
     * once the pass ends.
     */
    class SeriesBuilder(
        val seriesId: Int,
        val title: String,
        val categoryId: String,
        val posterUrl: String?,
        val description: String?
    ) {
        private val episodesBySeason = linkedMapOf<Int, MutableList<Episode>>()

        /**
         * Each stored episode is copied with this builder's seriesId, whatever id it carried.
         */
        fun addEpisode(episode: Episode) {
            episodesBySeason.getOrPut(episode.seasonNumber) { mutableListOf() }
                .add(episode.copy(seriesId = seriesId))
        }

        fun build(): SeriesDetail {
            // Without a series poster, the first episode added that has any poster slot is used,
            // even when that value is null.
            val resolvedPoster = posterUrl ?: episodesBySeason.values.asSequence().flatten().firstOrNull()?.posterUrl
            return SeriesDetail(
                seriesId = seriesId,
                title = title,
                categoryId = categoryId,
                posterUrl = resolvedPoster,
                description = description,
                metadataStatus = VodMetadataStatus.Basic,
                seasons = episodesBySeason
                    .toSortedMap()
                    .map { (seasonNumber, episodes) ->
                        Season(
                            seriesId = seriesId,
                            seasonNumber = seasonNumber,
                            episodes = episodes.sortedWith(
                                M3uPlaylistParserSeriesBuilderBuildLambdaInlinedThenByClosure3x1(
                                    M3uPlaylistParserSeriesBuilderBuildLambdaInlinedCompareByClosure3x1()
                                )
                            )
                        )
                    }
            )
        }
    }

    /**
     * Hands out ids that are unique within one instance; the same seeds requested in the same
     * order yield the same ids in any run.
     */
    class StablePositiveIdAllocator {
        private val usedIds = mutableSetOf<Int>()

        // Falls back to collision-suffixed seeds until an unused id is found.
        fun allocate(legacySeed: String, uniqueSeed: String): Int {
            var variant = 0
            while (true) {
                // Variant 0 uses the legacy seed; after a clash, "uniqueSeed|collision|1", "|2"
                // and so on are hashed until one is free.
                val seed = if (variant == 0) legacySeed else "$uniqueSeed|collision|$variant"
                // stablePositiveId can return 0, which is raised to 1 so ids always stay positive.
                val id = seed.stablePositiveId().coerceAtLeast(1)
                if (usedIds.add(id)) return id
                variant++
            }
        }
    }

    /**
     * Tries the SxxEyy form, then NxM, and otherwise treats the whole title as a season-1 episode
     * without a number.
     */
    private fun M3uEntry.episodeInfo(): EpisodeInfo {
        SERIES_EPISODE_REGEX.find(title)?.let { match ->
            return EpisodeInfo(
                showTitle = match.groupValues[1].cleanSeriesTitle(),
                seasonNumber = match.groupValues[2].toIntOrNull() ?: 1,
                episodeNumber = match.groupValues[3].toIntOrNull(),
                episodeTitle = match.groupValues.getOrNull(4).orEmpty().cleanEpisodeTitle()
            )
        }

        SERIES_EPISODE_ALT_REGEX.find(title)?.let { match ->
            return EpisodeInfo(
                showTitle = match.groupValues[1].cleanSeriesTitle(),
                seasonNumber = match.groupValues[2].toIntOrNull() ?: 1,
                episodeNumber = match.groupValues[3].toIntOrNull(),
                episodeTitle = match.groupValues.getOrNull(4).orEmpty().cleanEpisodeTitle()
            )
        }

        // With no marker, the raw title is the episode title and its cleaned form is the show
        // name, so unmarked episodes of a group collapse into a show only when their titles match.
        return EpisodeInfo(
            showTitle = title.cleanSeriesTitle(),
            seasonNumber = 1,
            episodeNumber = null,
            episodeTitle = title
        )
    }

    /**
     * Dots and underscores become spaces, and edge spaces, dashes and colons are trimmed, so
     * "Breaking.Bad." becomes "Breaking Bad"; a blank result becomes "TV Show".
     */
    private fun String.cleanSeriesTitle(): String = replace(Regex("""[._]+"""), " ")
        .replace(Regex("""\s+"""), " ")
        .trim(' ', '-', ':')
        .ifBlank { "TV Show" }

    /**
     * Same cleanup with no fallback, so a missing episode title stays blank and callers substitute
     * their own.
     */
    private fun String.cleanEpisodeTitle(): String = replace(Regex("""[._]+"""), " ")
        .replace(Regex("""\s+"""), " ")
        .trim(' ', '-', ':')

    /**
     * Runs of any characters outside lowercase letters, digits, "/", "+" and "-" become single
     * spaces, so the group regexes see words split cleanly.
     */
    private fun String.normalizedM3uGroupName(): String = lowercase(Locale.ROOT)
        .replace(Regex("""[^a-z0-9/+-]+"""), " ")
        .replace(Regex("""\s+"""), " ")
        .trim()

    private fun String.extensionOrNull(): String? {
        val extension = substringBefore('?')
            .substringAfterLast('/', "")
            .substringAfterLast('.', "")
            .lowercase(Locale.ROOT)
        // Blank extensions and those longer than 8 characters are dropped.
        return extension.takeIf { it.isNotBlank() && it.length <= 8 }
    }

    /**
     * Scans for a comma outside quotes, where a backslash escapes the next character and a quote
     * closes only with the same quote character; returns -1 when none exists.
     */
    private fun String.firstUnquotedCommaIndex(): Int {
        var quote: Char? = null
        var escaped = false
        for (index in indices) {
            val char = this[index]
            if (escaped) {
                escaped = false
                continue
            }
            if (char == '\\') {
                escaped = true
                continue
            }
            if (quote != null && char == quote) {
                quote = null
                continue
            }
            if (quote == null && (char == '"' || char == '\'')) {
                quote = char
                continue
            }
            if (quote == null && char == ',') return index
        }
        return -1
    }

    /**
     * Uses the parsed URI path when it parses and has one, otherwise strips the query and fragment
     * by hand before splitting on "/".
     */
    private fun String.hasM3uPathSegment(segment: String): Boolean =
        (runCatching { URI(this).path }.getOrNull() ?: substringBefore('?').substringBefore('#'))
            .split('/')
            .any { it.equals(segment, ignoreCase = true) }

    /**
     * Category id comes first, so the same show name in two categories gives two series, while
     * "The Office" and "the office" in one category merge.
     */
    private fun stableSeriesKey(showTitle: String, categoryId: String): String =
        "${categoryId.lowercase(Locale.ROOT)}|${showTitle.lowercase(Locale.ROOT).trim()}"

    /**
     * Reads the first four SHA-256 bytes as a big-endian int and clears the sign bit, giving a
     * value from 0 to 2147483647.
     */
    private fun String.stablePositiveId(): Int {
        val bytes = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
        return ((bytes[0].toInt() and 0xff shl 24) or
            (bytes[1].toInt() and 0xff shl 16) or
            (bytes[2].toInt() and 0xff shl 8) or
            (bytes[3].toInt() and 0xff)) and 0x7fffffff
    }
}
