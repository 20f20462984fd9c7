/*
 * Talks to the provider's player_api over HTTP and turns its JSON into domain objects: account
 * checks, live categories and channels, short EPG tables, VOD categories, listings and details,
 * and whole-catalogue scans. Public calls wrap their work in xtreamResult (or runCatching in
 * authenticate), so failures come back as Result failures carrying messages from
 * toUserFacingXtreamException. Every request goes through openPlayerApi, which rejects non-2xx
 * replies, and the body is read on Dispatchers.IO by a lenient JsonReader whose rows are flattened
 * by readRow and read through the text and firstText helpers. Large catalogues are either parsed
 * while they download, with a SHA-256 of the bytes computed on the way, or spooled to a temp file
 * first and skipped when their hash equals a known one. Catalogue rows reach the caller in batches
 * with throttled progress reports, so a full listing need not sit in memory.
 */
package com.nordavex.nerdypopcorn.xtream

import android.os.SystemClock
import android.util.Base64
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import android.util.MalformedJsonException
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.LiveCatchupInfo
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.Season
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogPage
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import java.io.BufferedInputStream
import java.io.File
import java.io.FilterInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.security.DigestInputStream
import java.security.MessageDigest
import javax.net.ssl.SSLException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 128 × 1024 = 131072 bytes, used for the buffer around catalogue downloads, for the spool copy
 * and read-back, and for the drain buffer.
 */
private const val VOD_CATALOG_DOWNLOAD_BUFFER_BYTES = 128 * 1024
/**
 * One second in nanoseconds, the minimum gap between byte-count reports in
 * CatalogDownloadInputStream.
 */
private const val VOD_PROGRESS_MIN_INTERVAL_NANOS = 1_000_000_000L
/**
 * Rows per onBatch call in streamCatalog.
 */
private const val VOD_PARSE_BATCH_SIZE = 2000
private const val VOD_PARSE_CRITICAL_MEMORY_PERCENT = 85L
private const val SERIES_INFO_REQUEST_TAG = "SeriesInfoRequest"
private const val SERIES_INFO_RESPONSE_TAG = "SeriesInfoResponse"
private const val SERIES_PARSE_TAG = "SeriesParse"

/**
 * Receives parsed catalogue rows in batches while a catalogue streams in.
 */
typealias OnCatalogItemBatch = suspend (List<VodCatalogItem>) -> Unit

/**
 * The provider API (Xtream Codes player_api.php): account check and catalogue calls.
 */
interface XtreamClient {
    suspend fun authenticate(credentials: XtreamCredentials): Result<XtreamSource>
    suspend fun getLiveCategories(credentials: XtreamCredentials): Result<List<LiveCategory>>
    suspend fun getLiveStreams(credentials: XtreamCredentials, category: LiveCategory? = null): Result<List<Channel>>
    suspend fun getSimpleEpg(credentials: XtreamCredentials, streamId: Int): Result<List<XtreamEpgListing>>
    suspend fun getMovieCategories(credentials: XtreamCredentials): Result<List<VodCategory>>
    suspend fun getSeriesCategories(credentials: XtreamCredentials): Result<List<VodCategory>>
    suspend fun getMovieItems(credentials: XtreamCredentials, categoryId: String): Result<List<MovieSummary>>
    suspend fun getMovieItemsPage(
        credentials: XtreamCredentials,
        categoryId: String,
        page: Int,
        pageSize: Int,
    ): Result<VodCatalogPage<MovieSummary>>
    suspend fun getSeriesItems(credentials: XtreamCredentials, categoryId: String): Result<List<SeriesSummary>>
    suspend fun getSeriesItemsPage(
        credentials: XtreamCredentials,
        categoryId: String,
        page: Int,
        pageSize: Int,
    ): Result<VodCatalogPage<SeriesSummary>>
    suspend fun getMovieHomeRowsWithProgress(
        credentials: XtreamCredentials,
        categoryIds: Set<String>,
        itemsPerCategory: Int,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): Result<XtreamMovieHomeRows>
    suspend fun getSeriesHomeRowsWithProgress(
        credentials: XtreamCredentials,
        categoryIds: Set<String>,
        itemsPerCategory: Int,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): Result<XtreamSeriesHomeRows>
    suspend fun getMovieDetails(credentials: XtreamCredentials, movie: MovieSummary): Result<MovieDetail>
    suspend fun getSeriesDetails(credentials: XtreamCredentials, series: SeriesSummary): Result<SeriesDetail>
    suspend fun getMovieBrowseDescription(credentials: XtreamCredentials, movie: MovieSummary): Result<String?>
    suspend fun getBrowseBackdrop(credentials: XtreamCredentials, id: Int, series: Boolean): Result<String?>
}

/**
 * Every request goes through the connection factory. The spool directory holds one temp file per
 * downloaded catalogue, and each file is deleted after use. shouldPauseForPlayback is surfaced
 * only through shouldDeferLiveCatalogParsing. checkCatalogDownloadCapacity runs before every
 * spooled download and can stop it by throwing.
 */
class HttpXtreamClient(
    private val connectionFactory: XtreamConnectionFactory,
    private val catalogSpoolRootDirectory: File,
    private val shouldPauseForPlayback: () -> Boolean = { false },
    private val checkCatalogDownloadCapacity: () -> Unit = {},
) : XtreamClient, StreamingXtreamClient {

    internal class XtreamPageItems<T>(val items: List<T>, val hasMore: Boolean)

    /**
     * A parsed catalogue payload and the SHA-256 of its bytes; parsed is null when the payload
     * matched the known hash and was not parsed.
     */
    internal class ParsedPayload<T>(val parsed: T?, val payloadSha256: String)

    /**
     * Counts the bytes read, reports them, and charges each read to the catalogue time budget.
     */
    internal class CatalogDownloadInputStream(
        input: InputStream,
        private val totalBytes: Long?,
        private val budget: CatalogNetworkReadBudget,
        private val onBytes: (Long, Long?) -> Unit,
    ) : FilterInputStream(input) {
        /**
         * Running total since the stream was opened; onBytes always receives this cumulative
         * count, not the size of the last read.
         */
        private var readBytes = 0L
        /**
         * nanoTime of the last report, compared against VOD_PROGRESS_MIN_INTERVAL_NANOS to
         * throttle the callbacks.
         */
        private var lastReportNanos = 0L

        /**
         * A single-byte read returns -1 at end of stream, so only a real byte counts toward the
         * total.
         */
        override fun read(): Int {
            val value = budget.read { super.read() }
            if (value >= 0) record(1)
            return value
        }

        /**
         * Bulk reads are charged to the budget as well; a count of 0 or -1 adds nothing.
         */
        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            val count = budget.read { super.read(buffer, offset, length) }
            if (count > 0) record(count)
            return count
        }

        private fun record(count: Int) {
            readBytes += count
            val now = System.nanoTime()
            // Reports at most about once per second. After a report at 5.0 s, reads at 5.4 s and
            // 5.9 s only add to readBytes, and the next report comes with the first read at or
            // after 6.0 s.
            if (now - lastReportNanos >= VOD_PROGRESS_MIN_INTERVAL_NANOS) {
                lastReportNanos = now
                onBytes(readBytes, totalBytes)
            }
        }
    }

    // Exposes the constructor's playback check, which by default never asks to pause.
    internal fun shouldDeferLiveCatalogParsing(): Boolean = shouldPauseForPlayback()

    // Log text for a scan limit. Zero, negatives and Int.MAX_VALUE print "unlimited", which
    // matches the scan loops, where a non-positive limit means no limit; 5000 prints "5000".
    internal fun scanLimitLabel(maxItemsToScan: Int): String =
        if (maxItemsToScan <= 0 || maxItemsToScan == Int.MAX_VALUE) "unlimited" else maxItemsToScan.toString()

    // region account

    override suspend fun authenticate(credentials: XtreamCredentials): Result<XtreamSource> = runCatching {
        // Credentials are sanitized and the server URL normalized before the request. That
        // normalized URL is what the returned source stores, hashes into its id and uses for its
        // label.
        val sanitized = credentials.sanitized()
        val serverUrl = XtreamEndpointBuilder.normalizeServerUrl(sanitized.serverUrl)
        // A null action calls player_api with no action, which returns the account and server
        // info; the whole body is read into org.json values.
        val root = requestPlayerApiParsed(sanitized.copy(serverUrl = serverUrl), null) { reader -> reader.readJsonValue() }
        val account = root as? JSONObject ?: throw JSONException("Xtream account response was not an object.")
        val userInfo = account.optJSONObject("user_info")
        // Panels answer a wrong login with auth 0 (or no user_info at all).
        if (userInfo == null || userInfo.optString("auth") != "1") {
            throw IllegalStateException("Invalid username or password.")
        }
        val serverInfo = account.optJSONObject("server_info")
        // A missing or blank status is taken as Active. Disabled or Banned, in any case, fails
        // require with a message such as "This account is Banned.", which
        // toUserFacingXtreamException passes through unchanged.
        val status = userInfo.optString("status").ifBlank { "Active" }
        require(!status.equals("Disabled", ignoreCase = true) && !status.equals("Banned", ignoreCase = true)) {
            "This account is $status."
        }
        val now = System.currentTimeMillis()
        // The id depends only on the normalized URL and the username, so the password never enters
        // it. An exp_date of 0 or of non-numeric text means no expiry. Both timestamps share one
        // clock reading.
        XtreamSource(
            id = "xtream-${stableSourceHash("$serverUrl|${sanitized.username}")}",
            displayName = serverUrl.safeServerLabel(),
            serverUrl = serverUrl,
            username = sanitized.username,
            status = status,
            expiresAtEpochSeconds = userInfo.optString("exp_date").trim().toLongOrNull()?.takeIf { it > 0 },
            activeConnections = userInfo.optString("active_cons").trim().toIntOrNull(),
            maxConnections = userInfo.optString("max_connections").trim().toIntOrNull(),
            allowedOutputFormats = userInfo.optJSONArray("allowed_output_formats").stringList(),
            serverTimeZone = serverInfo?.optString("timezone")?.ifBlank { null },
            serverTimeNow = serverInfo?.optString("time_now")?.ifBlank { null },
            usesHttps = serverUrl.startsWith("https://", ignoreCase = true),
            createdAtEpochMillis = now,
            validationStatus = XtreamValidationStatus.Validated,
            lastValidatedAtEpochMillis = now,
            sourceType = PlaylistSourceType.XtreamCodes,
            userAgent = sanitized.userAgent,
            requestHeaders = sanitized.requestHeaders,
            liveStreamFormat = sanitized.liveStreamFormat,
            contentSelection = sanitized.contentSelection ?: PlaylistContentSelection.All,
        )
    }.recoverCatching { error -> throw toUserFacingXtreamException(error) }

    // endregion

    // region live

    override suspend fun getLiveCategories(credentials: XtreamCredentials): Result<List<LiveCategory>> =
        xtreamResult { requestPlayerApiParsed(credentials, "get_live_categories") { reader -> parseLiveCategories(reader) } }

    // Without a category the full live list is parsed. With one, its id is URL-encoded into
    // category_id and also handed to the parser.
    override suspend fun getLiveStreams(credentials: XtreamCredentials, category: LiveCategory?): Result<List<Channel>> =
        xtreamResult {
            if (category == null) {
                requestPlayerApiParsed(credentials, "get_live_streams") { reader -> parseLiveStreams(reader) }
            } else {
                requestPlayerApiParsed(credentials, "get_live_streams", "category_id=${category.id.urlEncoded()}") { reader ->
                    parseLiveStreamsByCategory(reader, category.id)
                }
            }
        }

    override suspend fun getSimpleEpg(credentials: XtreamCredentials, streamId: Int): Result<List<XtreamEpgListing>> =
        xtreamResult {
            // The stream id is an Int, so it goes into the query without encoding.
            val root = requestPlayerApiParsed(credentials, "get_simple_data_table", "stream_id=$streamId") { reader ->
                reader.readJsonValue()
            }
            // A reply that is not an object, or one without epg_listings, yields an empty list
            // rather than a failure.
            val listings = (root as? JSONObject)?.optJSONArray("epg_listings") ?: return@xtreamResult emptyList()
            (0 until listings.length()).mapNotNull { index ->
                val listing = listings.optJSONObject(index) ?: return@mapNotNull null
                // A listing whose start or stop timestamp is missing or not a whole number is
                // dropped; the rest of the table is kept.
                val start = listing.optString("start_timestamp").toLongOrNull() ?: return@mapNotNull null
                val end = listing.optString("stop_timestamp").toLongOrNull() ?: return@mapNotNull null
                // Timestamps are epoch seconds, so 1700000000 becomes 1700000000000 ms. Title and
                // description are base64-decoded when decoding succeeds and otherwise kept as
                // sent; a description that is blank after this becomes null.
                XtreamEpgListing(
                    title = listing.optString("title").decodeBase64OrSelf(),
                    description = listing.optString("description").decodeBase64OrSelf().ifBlank { null },
                    startEpochMillis = start * 1000L,
                    endEpochMillis = end * 1000L,
                    archiveStartLabel = listing.optString("start").ifBlank { null },
                )
            }
        }

    // Rows without category_id are dropped. The name falls back to the id, and the caller's index
    // becomes the sort order.
    internal fun readLiveCategory(reader: JsonReader, index: Int): LiveCategory? {
        val row = reader.readRow()
        val id = row.text("category_id") ?: return null
        return LiveCategory(id = id, name = row.text("category_name") ?: id, sortOrder = index)
    }

    // A row needs a stream_id that parses as Int. A non-null categoryId argument overrides the
    // row's own. Catch-up info exists only when tv_archive is exactly "1" after trimming, and its
    // duration is null when it is not a number.
    internal fun readLiveChannel(reader: JsonReader, categoryId: String?): Channel? {
        val row = reader.readRow()
        val streamId = row.text("stream_id")?.toIntOrNull() ?: return null
        val archive = row.text("tv_archive") == "1"
        return Channel(
            id = streamId.toString(),
            streamId = streamId,
            categoryId = categoryId ?: row.text("category_id"),
            name = row.text("name") ?: "Channel $streamId",
            logoUrl = row.text("stream_icon"),
            epgChannelId = row.text("epg_channel_id"),
            containerExtension = null,
            catchup = if (archive) LiveCatchupInfo(row.text("tv_archive_duration")?.toIntOrNull(), null) else null,
        )
    }

    // endregion

    // region VOD

    override suspend fun getMovieCategories(credentials: XtreamCredentials): Result<List<VodCategory>> =
        getVodCategories(credentials, VodContentType.Movie)

    override suspend fun getSeriesCategories(credentials: XtreamCredentials): Result<List<VodCategory>> =
        getVodCategories(credentials, VodContentType.Series)

    suspend fun getVodCategories(credentials: XtreamCredentials, contentType: VodContentType): Result<List<VodCategory>> =
        xtreamResult {
            // Movies and series share this path and differ only in the action; the content type is
            // also handed to the parser object.
            val action = if (contentType == VodContentType.Movie) "get_vod_categories" else "get_series_categories"
            requestPlayerApiParsed(credentials, action, parser = HttpXtreamClientGetVodCategoriesClosure2x1x1(this, contentType))
        }

    override suspend fun getMovieItems(credentials: XtreamCredentials, categoryId: String): Result<List<MovieSummary>> =
        xtreamResult {
            requestPlayerApiParsed(
                credentials,
                "get_vod_streams",
                "category_id=${categoryId.urlEncoded()}",
                parser = HttpXtreamClientGetMovieItemsClosure2x1x2(this, categoryId),
            )
        }

    // The request carries no paging parameters; page and pageSize go only to the parser object.
    override suspend fun getMovieItemsPage(
        credentials: XtreamCredentials,
        categoryId: String,
        page: Int,
        pageSize: Int,
    ): Result<VodCatalogPage<MovieSummary>> = xtreamResult {
        requestPlayerApiParsed(
            credentials,
            "get_vod_streams",
            "category_id=${categoryId.urlEncoded()}",
            parser = HttpXtreamClientGetMovieItemsPageClosure2x1x1(this, page, pageSize, categoryId),
        )
    }

    override suspend fun getSeriesItems(credentials: XtreamCredentials, categoryId: String): Result<List<SeriesSummary>> =
        xtreamResult {
            requestPlayerApiParsed(
                credentials,
                "get_series",
                "category_id=${categoryId.urlEncoded()}",
                parser = HttpXtreamClientGetSeriesItemsClosure2x1x2(this, categoryId),
            )
        }

    override suspend fun getSeriesItemsPage(
        credentials: XtreamCredentials,
        categoryId: String,
        page: Int,
        pageSize: Int,
    ): Result<VodCatalogPage<SeriesSummary>> = xtreamResult {
        requestPlayerApiParsed(
            credentials,
            "get_series",
            "category_id=${categoryId.urlEncoded()}",
            parser = HttpXtreamClientGetSeriesItemsPageClosure2x1x1(this, page, pageSize, categoryId),
        )
    }

    // The closure object is passed as the withContext block, so the whole scan runs on
    // Dispatchers.IO; the series variant below works the same way.
    override suspend fun getMovieHomeRowsWithProgress(
        credentials: XtreamCredentials,
        categoryIds: Set<String>,
        itemsPerCategory: Int,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): Result<XtreamMovieHomeRows> = withContext(
        Dispatchers.IO,
        HttpXtreamClientGetMovieHomeRowsWithProgressClosure2(
            this,
            categoryIds,
            credentials,
            maxItemsToScan,
            itemsPerCategory,
            onProgress,
        ),
    )

    override suspend fun getSeriesHomeRowsWithProgress(
        credentials: XtreamCredentials,
        categoryIds: Set<String>,
        itemsPerCategory: Int,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): Result<XtreamSeriesHomeRows> = withContext(
        Dispatchers.IO,
        HttpXtreamClientGetSeriesHomeRowsWithProgressClosure2(
            this,
            categoryIds,
            credentials,
            maxItemsToScan,
            itemsPerCategory,
            onProgress,
        ),
    )

    override suspend fun getMovieDetails(credentials: XtreamCredentials, movie: MovieSummary): Result<MovieDetail> =
        xtreamResult {
            // The body is read as text, capped at MAX_TEXT_RESPONSE_CHARS, because
            // parseXtreamMovieDetailRoot needs the whole string to unwrap the shapes it accepts.
            val body = requestPlayerApiText(credentials, "get_vod_info", "vod_id=${movie.movieStreamId}")
            val root = parseXtreamMovieDetailRoot(body)
            // A missing info or movie_data section becomes an empty object, so each field below
            // falls back to the summary instead of failing.
            val info = root.optJSONObject("info") ?: JSONObject()
            val data = root.optJSONObject("movie_data") ?: JSONObject()
            // Name, category and container come first from movie_data and the other fields from
            // info, with the summary filling any gap. Release dates keep their first four
            // characters, so "2019-05-03" gives "2019". The update time, stream URL and source id
            // always come from the summary.
            MovieDetail(
                movieStreamId = movie.movieStreamId,
                title = data.text("name") ?: info.text("name") ?: movie.title,
                categoryId = movie.categoryId ?: data.text("category_id"),
                posterUrl = info.text("movie_image") ?: info.text("cover_big") ?: movie.posterUrl,
                containerExtension = data.text("container_extension") ?: movie.containerExtension,
                rating = info.text("rating") ?: movie.rating,
                description = info.text("plot") ?: info.text("description") ?: movie.description,
                cast = info.text("cast") ?: info.text("actors") ?: movie.cast,
                director = info.text("director") ?: movie.director,
                genre = info.text("genre") ?: movie.genre,
                releaseYear = (info.text("releasedate") ?: info.text("release_date"))?.take(4) ?: movie.releaseYear,
                duration = info.text("duration") ?: movie.duration,
                backdropUrl = info.firstText("backdrop_path") ?: movie.backdropUrl,
                trailerUrl = info.text("youtube_trailer") ?: movie.trailerUrl,
                addedAtEpochSeconds = data.text("added")?.toLongOrNull() ?: movie.addedAtEpochSeconds,
                updatedAtEpochSeconds = movie.updatedAtEpochSeconds,
                streamUrl = movie.streamUrl,
                sourceId = movie.sourceId,
            )
        }

    override suspend fun getSeriesDetails(credentials: XtreamCredentials, series: SeriesSummary): Result<SeriesDetail> =
        xtreamResult {
            requestPlayerApiParsed(
                credentials,
                "get_series_info",
                "series_id=${series.seriesId}",
                parser = HttpXtreamClientGetSeriesDetailsClosure2x1x1(this, series),
            )
        }

    override suspend fun getMovieBrowseDescription(credentials: XtreamCredentials, movie: MovieSummary): Result<String?> =
        fetchMovieBrowseDescription(credentials, movie)

    override suspend fun getBrowseBackdrop(credentials: XtreamCredentials, id: Int, series: Boolean): Result<String?> =
        fetchBrowseBackdrop(credentials, series, id)

    // Same rules as readLiveCategory, plus the content type; the caller's index becomes the sort
    // order.
    internal fun readVodCategory(reader: JsonReader, fallbackIndex: Int, contentType: VodContentType): VodCategory? {
        val row = reader.readRow()
        val id = row.text("category_id") ?: return null
        return VodCategory(id = id, name = row.text("category_name") ?: id, sortOrder = fallbackIndex, contentType = contentType)
    }

    internal fun readMovieSummary(reader: JsonReader, categoryId: String?): MovieSummary? =
        movieSummaryFromRow(reader.readRow(), categoryId)

    internal fun readSeriesSummary(reader: JsonReader, categoryId: String?): SeriesSummary? =
        seriesSummaryFromRow(reader.readRow(), categoryId)

    // Shared by the per-category, home-row and streaming paths. A row without an Int stream_id is
    // skipped, and a rating of "0" counts as none. The year comes from year, else from the first
    // four characters of releasedate.
    private fun movieSummaryFromRow(row: Map<String, Any?>, categoryId: String?): MovieSummary? {
        val streamId = row.text("stream_id")?.toIntOrNull() ?: return null
        return MovieSummary(
            movieStreamId = streamId,
            title = row.text("name") ?: row.text("title") ?: "Movie $streamId",
            categoryId = categoryId ?: row.text("category_id"),
            posterUrl = row.text("stream_icon") ?: row.text("cover"),
            containerExtension = row.text("container_extension"),
            rating = row.text("rating")?.takeUnless { it == "0" },
            description = row.text("plot") ?: row.text("description"),
            cast = row.text("cast"),
            director = row.text("director"),
            genre = row.text("genre"),
            releaseYear = row.text("year") ?: row.text("releasedate")?.take(4),
            backdropUrl = row.firstText("backdrop_path"),
            trailerUrl = row.text("youtube_trailer"),
            addedAtEpochSeconds = row.text("added")?.toLongOrNull(),
        )
    }

    // Same rules as for movies, keyed by series_id. The poster prefers cover over stream_icon, and
    // the year tries releaseDate, release_date and year in that order, cut to four characters.
    private fun seriesSummaryFromRow(row: Map<String, Any?>, categoryId: String?): SeriesSummary? {
        val seriesId = row.text("series_id")?.toIntOrNull() ?: return null
        return SeriesSummary(
            seriesId = seriesId,
            title = row.text("name") ?: row.text("title") ?: "Series $seriesId",
            categoryId = categoryId ?: row.text("category_id"),
            posterUrl = row.text("cover") ?: row.text("stream_icon"),
            rating = row.text("rating")?.takeUnless { it == "0" },
            description = row.text("plot"),
            cast = row.text("cast"),
            director = row.text("director"),
            genre = row.text("genre"),
            releaseYear = (row.text("releaseDate") ?: row.text("release_date") ?: row.text("year"))?.take(4),
            duration = row.text("episode_run_time"),
            backdropUrl = row.firstText("backdrop_path"),
            trailerUrl = row.text("youtube_trailer"),
            updatedAtEpochSeconds = row.text("last_modified")?.toLongOrNull(),
        )
    }

    internal fun readSeriesDetail(reader: JsonReader, series: SeriesSummary): SeriesDetail {
        // A reply that is not an object is treated as empty, which gives a detail built from the
        // summary with no seasons.
        val root = reader.readJsonValue() as? JSONObject ?: JSONObject()
        val info = root.optJSONObject("info") ?: JSONObject()
        Log.d(SERIES_INFO_RESPONSE_TAG, "series_info seriesId=${series.seriesId} keys=${root.length()}")
        // Episodes come either as an object keyed by season number or as an array of season arrays.
        val episodesBySeason = linkedMapOf<Int, JSONArray>()
        when (val episodes = root.opt("episodes")) {
            is JSONObject -> episodes.keys().forEach { key ->
                key.trim().toIntOrNull()?.let { season -> episodes.optJSONArray(key)?.let { episodesBySeason[season] = it } }
            }
            is JSONArray -> for (index in 0 until episodes.length()) {
                val seasonEpisodes = episodes.optJSONArray(index) ?: continue
                // A season array takes its number from its first episode's season field, else from
                // its position, so the third array with no season field becomes season 3. A
                // repeated number replaces the earlier array.
                val season = seasonEpisodes.optJSONObject(0)?.text("season")?.toIntOrNull() ?: (index + 1)
                episodesBySeason[season] = seasonEpisodes
            }
        }
        // Seasons are ordered by the two comparator objects, once before and once after they are
        // built. Episodes rejected by episodeFromJson are dropped from their season.
        val seasons = episodesBySeason.entries
            .sortedWith(HttpXtreamClientReadSeriesSeasonArrayInlinedSortedByClosure())
            .map { (seasonNumber, array) ->
                Season(
                    seriesId = series.seriesId,
                    seasonNumber = seasonNumber,
                    episodes = (0 until array.length()).mapNotNull { index ->
                        array.optJSONObject(index)?.let { episodeFromJson(it, series.seriesId, seasonNumber) }
                    },
                )
            }
            .sortedWith(HttpXtreamClientReadSeriesSeasonMapInlinedSortedByClosure())
        // Logs only ids and counts, never titles or other payload text.
        Log.d(SERIES_PARSE_TAG, "series_parsed seriesId=${series.seriesId} seasons=${seasons.size} episodes=${seasons.sumOf { it.episodes.size }}")
        // Each info field wins over the summary's. A rating of "0" in info falls back to the
        // summary's rating, and the added time always comes from the summary.
        return SeriesDetail(
            seriesId = series.seriesId,
            title = info.text("name") ?: series.title,
            categoryId = series.categoryId ?: info.text("category_id"),
            posterUrl = info.text("cover") ?: series.posterUrl,
            rating = info.text("rating")?.takeUnless { it == "0" } ?: series.rating,
            description = info.text("plot") ?: series.description,
            cast = info.text("cast") ?: series.cast,
            director = info.text("director") ?: series.director,
            genre = info.text("genre") ?: series.genre,
            releaseYear = (info.text("releaseDate") ?: info.text("release_date"))?.take(4) ?: series.releaseYear,
            duration = info.text("episode_run_time") ?: series.duration,
            backdropUrl = info.firstText("backdrop_path") ?: series.backdropUrl,
            trailerUrl = info.text("youtube_trailer") ?: series.trailerUrl,
            addedAtEpochSeconds = series.addedAtEpochSeconds,
            updatedAtEpochSeconds = info.text("last_modified")?.toLongOrNull() ?: series.updatedAtEpochSeconds,
            seasons = seasons,
            sourceId = series.sourceId,
        )
    }

    // An episode needs an Int id. Its own season field overrides the season it was grouped under,
    // and release year and air date each fall back to the other date field.
    private fun episodeFromJson(json: JSONObject, seriesId: Int, seasonNumber: Int): Episode? {
        val id = json.text("id")?.toIntOrNull() ?: return null
        val info = json.optJSONObject("info") ?: JSONObject()
        return Episode(
            episodeId = id,
            seriesId = seriesId,
            seasonNumber = json.text("season")?.toIntOrNull() ?: seasonNumber,
            episodeNumber = json.text("episode_num")?.toIntOrNull(),
            title = json.text("title") ?: "Episode $id",
            posterUrl = info.text("movie_image"),
            containerExtension = json.text("container_extension"),
            rating = info.text("rating")?.takeUnless { it == "0" },
            description = info.text("plot"),
            duration = info.text("duration"),
            releaseYear = (info.text("releasedate") ?: info.text("air_date"))?.take(4),
            airDate = info.text("air_date") ?: info.text("releasedate"),
        )
    }

    // Picks the first image available: the first non-empty backdrop_path entry, then cover_big,
    // movie_image and cover. With no info object the result is null.
    internal fun readBrowseBackdrop(reader: JsonReader): String? {
        val info = (reader.readJsonValue() as? JSONObject)?.optJSONObject("info") ?: return null
        return info.firstText("backdrop_path") ?: info.text("cover_big") ?: info.text("movie_image") ?: info.text("cover")
    }

    // plot is preferred over description; blank values and the literal "null" count as missing.
    internal fun readBrowseDescription(reader: JsonReader): String? {
        val info = (reader.readJsonValue() as? JSONObject)?.optJSONObject("info") ?: return null
        return info.text("plot") ?: info.text("description")
    }

    internal fun readMovieHomeRows(
        reader: JsonReader,
        acceptedCategoryIds: Set<String>,
        itemsPerCategory: Int,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): XtreamMovieHomeRows {
        // A null category is passed, so each item keeps the category_id from its own row.
        val rows = readHomeRows(reader, acceptedCategoryIds, itemsPerCategory, maxItemsToScan, VodContentType.Movie, onProgress) { row ->
            movieSummaryFromRow(row, null)
        }
        return XtreamMovieHomeRows(rows.items, rows.fullItems, rows.counts, rows.categories, rows.scanned, rows.completed)
    }

    internal fun readSeriesHomeRows(
        reader: JsonReader,
        acceptedCategoryIds: Set<String>,
        itemsPerCategory: Int,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): XtreamSeriesHomeRows {
        val rows = readHomeRows(reader, acceptedCategoryIds, itemsPerCategory, maxItemsToScan, VodContentType.Series, onProgress) { row ->
            seriesSummaryFromRow(row, null)
        }
        return XtreamSeriesHomeRows(rows.items, rows.fullItems, rows.counts, rows.categories, rows.scanned, rows.completed)
    }

    // items holds the first itemsPerCategory entries of each category, fullItems holds every
    // accepted entry, and counts holds their sizes. categories lists ids in the order they were
    // first seen.
    private class HomeRows<T>(
        val items: Map<String, List<T>>,
        val fullItems: Map<String, List<T>>,
        val counts: Map<String, Int>,
        val categories: List<VodCategory>,
        val scanned: Int,
        val completed: Boolean,
    )

    /**
     * Scans the whole listing once; an empty accepted set accepts every category.
     */
    private fun <T : VodCatalogItem> readHomeRows(
        reader: JsonReader,
        acceptedCategoryIds: Set<String>,
        itemsPerCategory: Int,
        maxItemsToScan: Int,
        contentType: VodContentType,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        toItem: (Map<String, Any?>) -> T?,
    ): HomeRows<T> {
        /**
         * The emitter is called for every scanned row; the final forced report carries the
         * completed flag.
         */
        val emitter = XtreamCatalogProgressEmitter(onProgress)
        val fullItems = linkedMapOf<String, MutableList<T>>()
        val observed = linkedMapOf<String, VodCategory>()
        var scanned = 0
        var completed = true
        /**
         * A literal null body counts as an empty, completed listing.
         */
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
        } else {
            reader.beginArray()
            while (reader.hasNext()) {
                // A positive maxItemsToScan stops the scan once that many objects have been seen;
                // zero or less means no limit.
                if (maxItemsToScan > 0 && scanned >= maxItemsToScan) {
                    completed = false
                    break
                }
                // Non-object entries are skipped and do not count toward scanned.
                if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                    reader.skipValue()
                    continue
                }
                // Objects that toItem rejects still count as scanned, so scanned can exceed the
                // number of items kept.
                scanned++
                val item = toItem(reader.readRow()) ?: continue
                // Items without a category are grouped under the empty key, and that group is kept
                // only when the accepted set is empty.
                val categoryId = item.categoryId?.trim().orEmpty()
                if (categoryId.isNotEmpty()) {
                    // Observed categories use the id as their name and the order of first sight as
                    // sortOrder.
                    observed.getOrPut(categoryId) { VodCategory(categoryId, categoryId, observed.size, contentType) }
                }
                if (acceptedCategoryIds.isEmpty() || categoryId in acceptedCategoryIds) {
                    fullItems.getOrPut(categoryId) { mutableListOf() } += item
                }
                emitter.report(scanned)
            }
            // After an early stop unread elements remain, so closing the array would fail; it is
            // closed only after a full scan.
            if (completed) reader.endArray()
        }
        emitter.report(scanned, completed = completed, force = true)
        /**
         * Example: with itemsPerCategory 10 and 25 accepted items in one category, items holds 10
         * of them, fullItems all 25, and counts 25. A negative itemsPerCategory gives empty item
         * lists.
         */
        return HomeRows(
            items = fullItems.mapValues { (_, list) -> list.take(itemsPerCategory.coerceAtLeast(0)) },
            fullItems = fullItems,
            counts = fullItems.mapValues { (_, list) -> list.size },
            categories = observed.values.toList(),
            scanned = scanned,
            completed = completed,
        )
    }

    // endregion

    // region streaming catalogue

    override suspend fun streamMovieCatalog(
        credentials: XtreamCredentials,
        knownPayloadSha256: String?,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        onBatch: OnCatalogItemBatch,
    ): Result<XtreamCatalogStreamSummary> =
        StreamMovieCatalogBlock(this, knownPayloadSha256, credentials, onProgress, maxItemsToScan, onBatch)()

    override suspend fun streamSeriesCatalog(
        credentials: XtreamCredentials,
        knownPayloadSha256: String?,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        onBatch: OnCatalogItemBatch,
    ): Result<XtreamCatalogStreamSummary> =
        SeriesCatalogStreamBlock(this, knownPayloadSha256, credentials, onProgress, maxItemsToScan, onBatch)()

    override suspend fun streamMovieCategory(
        credentials: XtreamCredentials,
        categoryId: String,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        onBatch: OnCatalogItemBatch,
    ): Result<XtreamCatalogStreamSummary> = xtreamResult {
        // The download progress callback is a no-op here, so progress comes only from the parser
        // through onProgress.
        val parser = MovieCategoryReaderBlock(this, categoryId, maxItemsToScan, onBatch, onProgress)
        val parsed = requestPlayerApiStreamedParsed(
            credentials,
            "get_vod_streams",
            { _: Long, _: Long? -> },
            { reader -> parser(reader) },
            "category_id=${categoryId.urlEncoded()}",
        )
        // parsed is nullable in ParsedPayload because the spooled path can skip parsing; here the
        // parser always runs. The hash is copied in because streamCatalog does not compute one.
        checkNotNull(parsed.parsed).copy(payloadSha256 = parsed.payloadSha256)
    }

    override suspend fun streamSeriesCategory(
        credentials: XtreamCredentials,
        categoryId: String,
        maxItemsToScan: Int,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        onBatch: OnCatalogItemBatch,
    ): Result<XtreamCatalogStreamSummary> = xtreamResult {
        // Same flow as the movie category, using the series row mapping.
        val parsed = requestPlayerApiStreamedParsed(
            credentials,
            "get_series",
            { _: Long, _: Long? -> },
            { reader -> streamSeriesCatalog(reader, categoryId, maxItemsToScan, onBatch, onProgress) },
            "category_id=${categoryId.urlEncoded()}",
        )
        checkNotNull(parsed.parsed).copy(payloadSha256 = parsed.payloadSha256)
    }

    // A null categoryId keeps each row's own category; a non-null one is stamped onto every item.
    internal suspend fun streamMovieCatalog(
        reader: JsonReader,
        categoryId: String?,
        maxItemsToScan: Int,
        onBatch: OnCatalogItemBatch,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): XtreamCatalogStreamSummary =
        streamCatalog(reader, categoryId, maxItemsToScan, VodContentType.Movie, onBatch, onProgress) { row, category ->
            movieSummaryFromRow(row, category)
        }

    internal suspend fun streamSeriesCatalog(
        reader: JsonReader,
        categoryId: String?,
        maxItemsToScan: Int,
        onBatch: OnCatalogItemBatch,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
    ): XtreamCatalogStreamSummary =
        streamCatalog(reader, categoryId, maxItemsToScan, VodContentType.Series, onBatch, onProgress) { row, category ->
            seriesSummaryFromRow(row, category)
        }

    /**
     * Reads the listing row by row and hands the rows on in batches, so the whole catalogue is
     * never held in memory.
     */
    private suspend fun streamCatalog(
        reader: JsonReader,
        categoryId: String?,
        maxItemsToScan: Int,
        contentType: VodContentType,
        onBatch: OnCatalogItemBatch,
        onProgress: (XtreamCatalogReadProgress) -> Unit,
        toItem: (Map<String, Any?>, String?) -> VodCatalogItem?,
    ): XtreamCatalogStreamSummary {
        val emitter = XtreamCatalogProgressEmitter(onProgress)
        val observed = linkedMapOf<String, VodCategory>()
        // One reusable buffer of VOD_PARSE_BATCH_SIZE rows. It is copied before each onBatch call
        // because it is cleared right after.
        val batch = ArrayList<VodCatalogItem>(VOD_PARSE_BATCH_SIZE)
        var scanned = 0
        var completed = true
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
        } else {
            reader.beginArray()
            while (reader.hasNext()) {
                // The limit and skipping rules match readHomeRows: a positive limit stops early
                // and leaves completed false.
                if (maxItemsToScan > 0 && scanned >= maxItemsToScan) {
                    completed = false
                    break
                }
                if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                    reader.skipValue()
                    continue
                }
                scanned++
                val item = toItem(reader.readRow(), categoryId) ?: continue
                if (categoryId != null && item.categoryId != categoryId) continue
                // Blank category ids stay on the item but are not recorded as observed categories.
                item.categoryId?.takeIf { it.isNotBlank() }?.let { id ->
                    observed.getOrPut(id) { VodCategory(id, id, observed.size, contentType) }
                }
                batch += item
                // Example: 4500 accepted rows give batches of 2000 and 2000 here, then a final 500
                // after the loop. Progress is reported only at full batches, plus the forced final
                // report.
                if (batch.size >= VOD_PARSE_BATCH_SIZE) {
                    onBatch(batch.toList())
                    batch.clear()
                    emitter.report(scanned)
                }
            }
            if (completed) reader.endArray()
        }
        // The partial last batch is flushed before the final report, so every item is delivered
        // before the scan reads as done.
        if (batch.isNotEmpty()) onBatch(batch.toList())
        emitter.report(scanned, completed = completed, force = true)
        // No hash is set here; callers that hashed the payload copy it in.
        return XtreamCatalogStreamSummary(
            observedCategories = observed.values.toList(),
            scannedItemCount = scanned,
            scanCompleted = completed,
        )
    }

    // endregion

    // region transport

    private suspend fun <T> xtreamResult(block: suspend () -> T): Result<T> =
        try {
            Result.success(block())
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown instead of wrapped, so cancelling the calling coroutine
            // still stops it; every other error becomes a failure with a user-facing message.
            throw cancelled
        } catch (error: Throwable) {
            Result.failure(toUserFacingXtreamException(error))
        }

    // Opens the connection and reads the status before returning, so callers only ever get a 2xx
    // connection, which they must disconnect.
    private fun openPlayerApi(credentials: XtreamCredentials, action: String?, extra: String?): HttpURLConnection {
        val serverUrl = XtreamEndpointBuilder.normalizeServerUrl(credentials.serverUrl)
        val uri = XtreamEndpointBuilder.playerApiUrl(serverUrl, credentials.username, credentials.password, action, extra)
        val connection = connectionFactory.open(uri)
        connection.connectTimeout = CONNECT_TIMEOUT_MS
        connection.readTimeout = READ_TIMEOUT_MS
        connection.applyXtreamProviderRequestHeaders(credentials.providerRequestIdentity())
        // Reading responseCode sends the request and waits for the status line, bounded by the
        // connect and read timeouts set above.
        val code = connection.responseCode
        if (code !in 200..299) {
            // Retry-After is read before the disconnect so it can travel with the exception. The
            // endpoint is named "account" when there is no action.
            val retryAfter = connection.getHeaderField("Retry-After")
            connection.disconnect()
            if (code == 429) {
                Log.w(TAG, "Xtream rate limited endpoint=${action ?: "account"} retryAfter=${safeRetryAfterLogLabel(retryAfter)}")
            }
            throw XtreamHttpException(code, action ?: "account", retryAfter, "Server returned HTTP $code.")
        }
        return connection
    }

    /**
     * Runs one player_api request and hands the JSON reader to the parser. A check passed in runs
     * before every read and caps the response at the browse budget.
     */
    internal suspend fun <T> requestPlayerApiParsed(
        credentials: XtreamCredentials,
        action: String?,
        extra: String? = null,
        checkActive: (() -> Unit)? = null,
        parser: suspend (JsonReader) -> T,
    ): T = withContext(Dispatchers.IO) {
        // The connection is disconnected in finally, whether the parser succeeds or throws.
        val connection = openPlayerApi(credentials, action, extra)
        try {
            val raw = BufferedInputStream(connection.inputStream)
            val input = if (checkActive != null) BrowseDescriptionInputStream(raw, checkActive = checkActive) else raw
            // Lenient mode lets the reader accept JSON outside the strict grammar. use closes the
            // reader and its stream before the disconnect.
            JsonReader(InputStreamReader(input, Charsets.UTF_8)).use { reader ->
                reader.isLenient = true
                parser(reader)
            }
        } finally {
            connection.disconnect()
        }
    }

    // Reads the whole body into one string, for replies that must be examined as a whole.
    internal suspend fun requestPlayerApiText(
        credentials: XtreamCredentials,
        action: String?,
        extra: String? = null,
    ): String = withContext(Dispatchers.IO) {
        val connection = openPlayerApi(credentials, action, extra)
        try {
            InputStreamReader(BufferedInputStream(connection.inputStream), Charsets.UTF_8).use { reader ->
                val text = StringBuilder()
                val buffer = CharArray(8 * 1024)
                while (true) {
                    val count = reader.read(buffer)
                    if (count < 0) break
                    text.append(buffer, 0, count)
                    // The limit is checked after each append, so the text can pass
                    // MAX_TEXT_RESPONSE_CHARS by up to one 8192-char buffer before the exception
                    // stops the read.
                    if (text.length > MAX_TEXT_RESPONSE_CHARS) throw XtreamResponseTooLargeException(MAX_TEXT_RESPONSE_CHARS)
                }
                text.toString()
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Parses the catalogue while it downloads, hashing the bytes on the way.
     */
    internal suspend fun <T> requestPlayerApiStreamedParsed(
        credentials: XtreamCredentials,
        action: String,
        onDownloadProgress: (Long, Long?) -> Unit,
        parser: suspend (JsonReader) -> T,
        extra: String? = null,
    ): ParsedPayload<T> = withContext(Dispatchers.IO) {
        val connection = openPlayerApi(credentials, action, extra)
        try {
            // The digest wraps the buffered catalogue input, so it sees exactly the bytes that the
            // parser and the drain consume.
            val digest = MessageDigest.getInstance("SHA-256")
            val input = DigestInputStream(
                catalogInput(connection, onDownloadProgress),
                digest,
            )
            // The reader is not closed here, because closing it would close the input before the
            // drain below could finish hashing.
            val parsed = JsonReader(InputStreamReader(input, Charsets.UTF_8)).let { reader ->
                reader.isLenient = true
                parser(reader)
            }
            // The rest of the body still goes through the digest, so the hash covers every byte.
            val drain = ByteArray(VOD_CATALOG_DOWNLOAD_BUFFER_BYTES)
            while (input.read(drain) >= 0) Unit
            // The hex string is 64 lowercase characters, the form xtreamCatalogPayloadUnchanged
            // accepts.
            ParsedPayload(parsed, digest.digest().toHex())
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Downloads the catalogue to a spool file first; when its hash matches the known one the
     * payload is not parsed and parsed is null.
     */
    internal suspend fun <T> requestPlayerApiDownloadedParsedOrUnchanged(
        credentials: XtreamCredentials,
        action: String,
        knownPayloadSha256: String?,
        onDownloadProgress: (Long, Long?) -> Unit,
        parser: suspend (JsonReader) -> T,
    ): ParsedPayload<T> = withContext(Dispatchers.IO) {
        // Runs before any file or network work, so a throw here leaves nothing to clean up.
        checkCatalogDownloadCapacity()
        catalogSpoolRootDirectory.mkdirs()
        // Each call gets its own temp file, so concurrent downloads never share a spool.
        val spool = File.createTempFile("catalog-", ".json", catalogSpoolRootDirectory)
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val connection = openPlayerApi(credentials, action, null)
            try {
                // The whole body is copied to the spool first, and the connection is disconnected
                // before parsing starts, so parse time does not hold the connection open.
                DigestInputStream(catalogInput(connection, onDownloadProgress), digest).use { input ->
                    spool.outputStream().buffered(VOD_CATALOG_DOWNLOAD_BUFFER_BYTES).use { output -> input.copyTo(output, VOD_CATALOG_DOWNLOAD_BUFFER_BYTES) }
                }
            } finally {
                connection.disconnect()
            }
            val sha256 = digest.digest().toHex()
            // A missing or malformed known hash never matches, so in that case the payload is
            // parsed.
            if (xtreamCatalogPayloadUnchanged(knownPayloadSha256, sha256)) {
                Log.i(TAG, "Xtream catalog unchanged action=$action bytes=${spool.length()}")
                // Returning here still runs the finally below, so the spool is deleted on this
                // path too.
                return@withContext ParsedPayload<T>(null, sha256)
            }
            // Parsing reads the spool, not the network, so the digest above already covers every
            // byte.
            val parsed = JsonReader(InputStreamReader(spool.inputStream().buffered(VOD_CATALOG_DOWNLOAD_BUFFER_BYTES), Charsets.UTF_8)).use { reader ->
                reader.isLenient = true
                parser(reader)
            }
            ParsedPayload(parsed, sha256)
        } finally {
            // Deletes the spool on every exit, including parse failures.
            spool.delete()
        }
    }

    // The layers run from the connection stream, to byte counting under the ten-minute budget
    // measured on elapsedRealtime, to a 128 KiB buffer. A missing or non-positive content length
    // is passed on as a null total.
    private fun catalogInput(connection: HttpURLConnection, onDownloadProgress: (Long, Long?) -> Unit): InputStream =
        BufferedInputStream(
            CatalogDownloadInputStream(
                connection.inputStream,
                connection.contentLengthLong.takeIf { it > 0 },
                CatalogNetworkReadBudget(CATALOG_DOWNLOAD_LIMIT_MILLIS) { SystemClock.elapsedRealtime() },
                onDownloadProgress,
            ),
            VOD_CATALOG_DOWNLOAD_BUFFER_BYTES,
        )

    /**
     * Maps transport and parse failures to messages a user can act on; other errors keep their own
     * message.
     */
    internal fun toUserFacingXtreamException(error: Throwable): Throwable = when (error) {
        is CancellationException -> error
        is XtreamHttpException -> when (error.responseCode) {
            // Rate-limit replies keep their code, endpoint and Retry-After but get a wait message
            // from rateLimitMessage.
            429 -> XtreamHttpException(429, error.endpointType, error.retryAfter, rateLimitMessage(error.retryAfter))
            // 401 and 403 both become a credentials hint; other HTTP codes keep their original
            // message.
            401, 403 -> XtreamHttpException(error.responseCode, error.endpointType, error.retryAfter, "The server refused the request. Check the username and password.")
            else -> error
        }
        is UnknownHostException -> IllegalStateException("Server not found. Check the server URL.", error)
        is SocketTimeoutException -> IllegalStateException("The server did not respond in time. Please try again.", error)
        is ConnectException -> IllegalStateException("Could not connect to the server. Check the server URL.", error)
        is SSLException -> IllegalStateException("Secure connection to the server failed.", error)
        is JSONException, is MalformedJsonException -> IllegalStateException("The server sent an unexpected response.", error)
        else -> error
    }

    // endregion

    private companion object {
        const val TAG = "NerdyXtreamClient"
        const val CONNECT_TIMEOUT_MS = 15_000
        const val READ_TIMEOUT_MS = 60_000
        /**
         * The limit for requestPlayerApiText, counted in chars, not bytes.
         */
        const val MAX_TEXT_RESPONSE_CHARS = 8_000_000
        /**
         * 10 × 60 × 1000 = 600000 ms, the budget each catalogue download stream receives.
         */
        const val CATALOG_DOWNLOAD_LIMIT_MILLIS = 10L * 60L * 1000L
    }
}

/**
 * Form encoding for query values: a space becomes "+" and "&" becomes "%26".
 */
private fun String.urlEncoded(): String = URLEncoder.encode(this, Charsets.UTF_8.name())

/**
 * Two lowercase hex digits per byte, negative bytes included, so a 32-byte SHA-256 gives 64
 * characters.
 */
private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

/**
 * Returns the input unchanged when decoding throws.
 */
private fun String.decodeBase64OrSelf(): String =
    runCatching { String(Base64.decode(this, Base64.DEFAULT), Charsets.UTF_8) }.getOrDefault(this)

/**
 * Reads one JSON value into org.json types; numbers are kept as their text.
 */
internal fun JsonReader.readJsonValue(): Any? = when (peek()) {
    // Objects and arrays are built recursively, so the whole value is held in memory.
    JsonToken.BEGIN_OBJECT -> JSONObject().also { json ->
        beginObject()
        // A JSON null is stored as JSONObject.NULL, so the key stays present and isNull reports
        // it; putting a Kotlin null would remove the key.
        while (hasNext()) json.put(nextName(), readJsonValue() ?: JSONObject.NULL)
        endObject()
    }
    JsonToken.BEGIN_ARRAY -> JSONArray().also { json ->
        beginArray()
        while (hasNext()) json.put(readJsonValue() ?: JSONObject.NULL)
        endArray()
    }
    // Booleans keep their type. Every other scalar, numbers included, comes back as its text, so
    // 42 and "42" read the same.
    JsonToken.BOOLEAN -> nextBoolean()
    JsonToken.NULL -> {
        nextNull()
        null
    }
    else -> nextString()
}

/**
 * Reads one catalogue row: plain fields as text, arrays as lists of their text items, nested
 * objects skipped.
 */
private fun JsonReader.readRow(): Map<String, Any?> {
    // When a key repeats, the last value wins.
    val row = HashMap<String, Any?>()
    beginObject()
    while (hasNext()) {
        val name = nextName()
        row[name] = when (peek()) {
            JsonToken.BEGIN_ARRAY -> buildList {
                beginArray()
                while (hasNext()) {
                    when (peek()) {
                        // Only string and number items are kept, as text; nested arrays, objects,
                        // booleans and nulls inside the array are skipped.
                        JsonToken.STRING, JsonToken.NUMBER -> add(nextString())
                        else -> skipValue()
                    }
                }
                endArray()
            }
            // Nested objects are consumed and stored as null, so the row helpers treat them as
            // missing.
            JsonToken.BEGIN_OBJECT -> {
                skipValue()
                null
            }
            JsonToken.NULL -> {
                nextNull()
                null
            }
            // Booleans become "true" or "false". Numbers go through nextString and keep their
            // text, so a stream_id of 123 reads as "123".
            JsonToken.BOOLEAN -> nextBoolean().toString()
            else -> nextString()
        }
    }
    endObject()
    return row
}

/**
 * Returns trimmed text or null. A missing key, a list, an empty string and the literal "null" in
 * any case all give null.
 */
private fun Map<String, Any?>.text(key: String): String? =
    (this[key] as? String)?.trim()?.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }

/**
 * For a list this returns the first non-empty trimmed entry, so ["", " a.jpg"] gives "a.jpg".
 * Unlike text, it returns a literal "null" as is.
 */
private fun Map<String, Any?>.firstText(key: String): String? = when (val value = this[key]) {
    is List<*> -> value.firstNotNullOfOrNull { (it as? String)?.trim()?.takeIf(String::isNotEmpty) }
    is String -> value.trim().takeIf { it.isNotEmpty() }
    else -> null
}

/**
 * isNull covers both a missing key and a JSON null; numbers and booleans come back as text through
 * optString.
 */
private fun JSONObject.text(key: String): String? =
    if (isNull(key)) null else optString(key).trim().takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }

/**
 * Same rule as the row version, applied to parsed org.json objects.
 */
private fun JSONObject.firstText(key: String): String? = when (val value = opt(key)) {
    is JSONArray -> (0 until value.length()).firstNotNullOfOrNull { value.optString(it).trim().takeIf(String::isNotEmpty) }
    is String -> value.trim().takeIf { it.isNotEmpty() }
    else -> null
}

/**
 * Trimmed, non-empty entries in order; a missing array gives an empty list.
 */
private fun JSONArray?.stringList(): List<String> =
    if (this == null) emptyList() else (0 until length()).mapNotNull { optString(it).trim().takeIf(String::isNotEmpty) }


/**
 * Asks for JSON first, then lets the provider identity add its own headers.
 */
fun HttpURLConnection.applyXtreamProviderRequestHeaders(identity: ProviderRequestIdentity) {
    setRequestProperty("Accept", "application/json")
    identity.applyTo(this)
}
/**
 * Both values must be 64 hex characters after trimming, or the result is false and the caller
 * parses the payload. The match ignores case, so upper- and lowercase forms of one hash count as
 * equal.
 */
fun xtreamCatalogPayloadUnchanged(
    localPayloadSha256: String?,
    downloadedPayloadSha256: String,
): Boolean {
    val expected = localPayloadSha256
        ?.trim()
        ?.takeIf { it.isSha256Hex() }
        ?: return false
    val actual = downloadedPayloadSha256
        .trim()
        .takeIf { it.isSha256Hex() }
        ?: return false
    return expected.equals(actual, ignoreCase = true)
}

/**
 * True only for exactly 64 characters, each a digit or a letter from a to f in either case.
 */
private fun String.isSha256Hex(): Boolean =
    length == 64 && all { character ->
        character in '0'..'9' || character.lowercaseChar() in 'a'..'f'
    }

/**
 * Only a positive whole number of seconds gives a specific wait. Zero, negatives and the HTTP-date
 * form of Retry-After get the generic text.
 */
internal fun rateLimitMessage(retryAfter: String?): String {
    val trimmed = retryAfter?.trim()
    val seconds = trimmed?.toLongOrNull()?.takeIf { it > 0 }
    return if (seconds != null) {
        "Server is rate limiting requests. Please wait ${seconds.retryAfterLabel()} and try again."
    } else {
        "Server is rate limiting requests. Please wait a few minutes and try again."
    }
}
/**
 * 30 gives "30 seconds", 90 rounds up to "2 minutes", and 3600 or more gives "a while".
 */
private fun Long.retryAfterLabel(): String =
    when {
        this < 60L -> "$this seconds"
        this < 60L * 60L -> {
            val minutes = (this + 59L) / 60L
            "${minutes.coerceAtLeast(1L)} minutes"
        }
        else -> "a while"
    }

/**
 * Keeps at most 40 characters and turns anything other than letters, digits, comma, colon, plus,
 * space and hyphen into "?", so "abc;def" logs as "abc?def". Null or blank gives "none".
 */
internal fun safeRetryAfterLogLabel(retryAfter: String?): String =
    retryAfter
        ?.trim()
        ?.take(40)
        ?.replace(Regex("""[^A-Za-z0-9,:+ \-]"""), "?")
        ?.takeIf { it.isNotBlank() }
        ?: "none"

// Accepts an object, an array holding an object, or a JSON string wrapping either (unwrapped at most twice).
@Throws(JSONException::class)
fun parseXtreamMovieDetailRoot(body: String): JSONObject {
    // A leading byte order mark is removed before the shape is tested.
    var current = body.trim().removePrefix("\uFEFF").trim()
    // Two passes allow one level of string wrapping: a body that is a JSON string holding an
    // object is unwrapped on the first pass and parsed on the second. A string that still holds a
    // string after two passes ends in the nesting error.
    repeat(2) {
        when {
            current.startsWith("{") -> return JSONObject(current)
            current.startsWith("[") -> {
                val items = JSONArray(current)
                // An empty array gives an empty object, so the caller falls back to the summary
                // fields.
                if (items.length() == 0) return JSONObject()
                return (0 until items.length())
                    .firstNotNullOfOrNull { index -> items.optJSONObject(index) }
                    ?: run {
                        Log.w(
                            "NerdyXtreamClient",
                            "Xtream movie detail payload unsupported shape=array_without_object length=${current.length} items=${items.length()}",
                        )
                        throw JSONException("Xtream movie detail array did not contain an object.")
                    }
            }
            current.startsWith("\"") -> {
                // Wrapping the text in brackets lets JSONArray decode the string escapes, which
                // yields the inner text to test again.
                current = JSONArray("[$current]")
                    .getString(0)
                    .trim()
                    .removePrefix("\uFEFF")
                    .trim()
            }
            else -> {
                // Only a shape label and the length are logged, never the body.
                val shape = xtreamPayloadShape(current)
                Log.w(
                    "NerdyXtreamClient",
                    "Xtream movie detail payload unsupported shape=$shape length=${current.length}",
                )
                throw JSONException("Xtream movie detail response was not JSON.")
            }
        }
    }
    throw JSONException("Xtream movie detail response nesting was unsupported.")
}

/**
 * Coarse labels for logs: text starting with "<" is html, and anything unmatched is plain_text.
 */
private fun xtreamPayloadShape(payload: String): String =
    when {
        payload.isEmpty() -> "empty"
        payload.equals("null", ignoreCase = true) -> "null"
        payload.equals("false", ignoreCase = true) -> "false"
        payload.startsWith("<") -> "html"
        else -> "plain_text"
    }
