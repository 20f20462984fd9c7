/*
 * Loads bitmaps from content, file or network URLs through two cache tiers. The first is an
 * in-memory LRU keyed by URL, clamped size and request type. The second is a disk cache of
 * compressed bytes, named by a SHA-256 of the URL. load checks memory and the negative caches
 * (failed keys and failed DNS hosts), then joins or starts one shared deferred per key on a
 * supervisor scope. That deferred runs loadUncached under a three-permit semaphore, which fetches
 * to disk and then decodes with sampling and scaling. configure supplies the context that the disk
 * cache needs, and until it runs every uncached load returns null.
 */
package com.nordavex.nerdypopcorn.ui.image

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.util.LruCache

import com.nordavex.nerdypopcorn.data.AppMemoryPressureLevel
import com.nordavex.nerdypopcorn.data.AppWorkCoordinator
import com.nordavex.nerdypopcorn.data.DeviceCapabilityProfile
import com.nordavex.nerdypopcorn.ui.image.ImageDecodeBudgetKt.fitImageSampleSize

import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

import kotlin.math.min

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

object SafeImageLoader {
    private const val TAG = "NerdyImageLoader"
    /**
     * The permit count for imageSemaphore: at most this many loadUncached bodies fetch or decode
     * at once.
     */
    private const val MAX_CONCURRENT_IMAGE_JOBS = 3
    private const val DEFAULT_TIMEOUT_MS = 2000
    private const val DISK_CACHE_PRUNE_INTERVAL_MS = 30 * 60 * 1000L
    /**
     * How long a key is skipped after a failed or empty download. Decode failures use
     * IMAGE_NOT_FOUND_TTL_MS instead, and DNS failures use DNS_FAILURE_TTL_MS.
     */
    private const val IMAGE_FAILURE_TTL_MS = 30_000L
    private const val IMAGE_NOT_FOUND_TTL_MS = 10 * 60 * 1000L
    private const val DNS_FAILURE_TTL_MS = 60_000L
    /**
     * The size bound on failedImageRequests. recordImageFailure drops expired entries at this
     * size, and clears the whole map if it is still full.
     */
    private const val MAX_FAILED_IMAGE_REQUESTS = 1_024

    internal val imageSemaphore = Semaphore(MAX_CONCURRENT_IMAGE_JOBS)
    /**
     * A plain map that is read and written only inside synchronized(inFlight). It holds one entry
     * per cache key that is currently loading.
     */
    private val inFlight = mutableMapOf<String, InFlightImage>()
    /**
     * Guards bitmapCache, including the swap of the reference in configure. It is internal so the
     * loader's extension functions can lock it too.
     */
    internal val bitmapCacheLock = Any()
    private val diskCachePruneLock = Any()
    private val imageScopeLock = Any()
    private val dnsFailureTimestamps = ConcurrentHashMap<String, Long>()
    private val failedImageRequests = ConcurrentHashMap<String, FailedImageRequest>()
    /**
     * Makes temp file names unique, so concurrent downloads of the same URL never write to the
     * same temp file.
     */
    private val tempFileSequence = AtomicLong()
    /**
     * MessageDigest and BitmapFactory.Options are mutable and not thread-safe, so each IO thread
     * keeps its own buffer, digest and options and reuses them across requests.
     */
    private val downloadBuffer = object : ThreadLocal<ByteArray>() {
        override fun initialValue(): ByteArray = ByteArray(DOWNLOAD_BUFFER_BYTES)
    }
    private val diskCacheDigest = object : ThreadLocal<MessageDigest>() {
        override fun initialValue(): MessageDigest = MessageDigest.getInstance("SHA-256")
    }
    private val boundsDecodeOptions = object : ThreadLocal<BitmapFactory.Options>() {
        override fun initialValue(): BitmapFactory.Options = BitmapFactory.Options()
    }
    private val bitmapDecodeOptions = object : ThreadLocal<BitmapFactory.Options>() {
        override fun initialValue(): BitmapFactory.Options = BitmapFactory.Options()
    }
    /**
     * Uses the Standard budget until configure supplies the device profile. It is a var because
     * configure replaces the cache when the budget differs.
     */
    internal var bitmapCache = newBitmapCache(DeviceCapabilityProfile.Standard.imageMemoryCacheKb)

    @Volatile
    private var appContext: Context? = null

    @Volatile
    internal var workCoordinator: AppWorkCoordinator? = null

    @Volatile
    private var deviceCapabilityProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.Standard

    /**
     * Volatile so that load sees the scope swapped in by shutdown. Loads started after shutdown
     * run in the new scope.
     */
    @Volatile
    private var imageScope: CoroutineScope = newImageScope()

    /**
     * Read and written only under diskCachePruneLock.
     */
    private var diskCachePruneJob: Job? = null
    private const val DOWNLOAD_BUFFER_BYTES = 8 * 1024

    fun configure(
        context: Context,
        coordinator: AppWorkCoordinator,
        capabilityProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.Standard
    ) {
        // Stores the application context rather than the caller's context. diskCacheDir and
        // content-URI reads depend on it.
        appContext = context.applicationContext
        workCoordinator = coordinator
        deviceCapabilityProfile = capabilityProfile
        synchronized(bitmapCacheLock) {
            // A different KB budget evicts everything and installs a new cache. A matching budget
            // keeps the bitmaps already cached.
            if (bitmapCache.maxSize() != capabilityProfile.imageMemoryCacheKb) {
                bitmapCache.evictAll()
                bitmapCache = newBitmapCache(capabilityProfile.imageMemoryCacheKb)
                Log.i(
                    TAG,
                    "image_cache_profile mode=${capabilityProfile.label} memoryCacheKb=${capabilityProfile.imageMemoryCacheKb} diskMaxBytes=${capabilityProfile.imageDiskCacheMaxBytes}"
                )
            }
        }
        // Launches a single prune pass unless an earlier one is still running.
        scheduleDiskCachePruning()
    }

    fun clearMemoryCache() {
        synchronized(bitmapCacheLock) {
            bitmapCache.evictAll()
        }
    }

    /**
     * Prefetches are cancelled first. The cache contents are then trimmed, but maxSize is left
     * unchanged, so the cache can refill after playback.
     */
    fun trimForPlayback(reason: String) {
        cancelPrefetchRequests("playback:$reason")
        val targetKb: Int
        synchronized(bitmapCacheLock) {
            // For example, a maxSize of 8192 KB gives a target of 2048 KB, 2048 gives 768 (the
            // floor), and 600 gives 600 (the cap at the total).
            targetKb = playbackImageCacheTargetKb(bitmapCache.maxSize())
            bitmapCache.trimToSize(targetKb)
        }
        Log.i(TAG, "image_cache_trimmed_for_playback reason=$reason targetKb=$targetKb")
    }

    fun handleMemoryPressure(level: AppMemoryPressureLevel, reason: String) {
        var cancelledCount = 0
        val clearedMemoryCache: Boolean
        synchronized(bitmapCacheLock) {
            // Moderate trims to half the maximum and reports false. Low and Critical empty the
            // cache.
            clearedMemoryCache = when (level) {
                AppMemoryPressureLevel.Moderate -> {
                    // For example, a maximum of 4096 KB trims to 2048 KB, while 800 KB gives 400,
                    // which is raised to 512.
                    bitmapCache.trimToSize((bitmapCache.maxSize() / 2).coerceAtLeast(512))
                    false
                }
                AppMemoryPressureLevel.Low,
                AppMemoryPressureLevel.Critical -> {
                    bitmapCache.evictAll()
                    true
                }
            }
        }
        synchronized(inFlight) {
            val iterator = inFlight.entries.iterator()
            while (iterator.hasNext()) {
                val value = iterator.next().value
                // Critical cancels every in-flight load, while other levels cancel only
                // prefetches. Callers awaiting a cancelled deferred get a CancellationException.
                if (level == AppMemoryPressureLevel.Critical ||
                    value.priority == ImageRequestPriority.Prefetch
                ) {
                    value.deferred.cancel()
                    iterator.remove()
                    cancelledCount += 1
                }
            }
        }
        Log.i(
            TAG,
            "image_memory_pressure level=${level.label} reason=$reason evictedCache=$clearedMemoryCache cancelledInFlight=$cancelledCount"
        )
    }

    /**
     * A synchronous, memory-only lookup that builds the key exactly as load does, so it hits only
     * for the same trimmed URL, clamped size and type. It returns null for a blank URL, a miss or
     * a recycled bitmap.
     */
    fun cachedBitmap(
        url: String,
        maxWidth: Int,
        maxHeight: Int,
        requestType: ImageRequestType = ImageRequestType.AlphaArtwork
    ): Bitmap? {
        val request = imageCacheRequest(url, maxWidth, maxHeight, requestType) ?: return null
        synchronized(bitmapCacheLock) {
            return bitmapCache.get(request.cacheKey)?.takeIf { !it.isRecycled }
        }
    }

    suspend fun load(
        url: String,
        maxWidth: Int,
        maxHeight: Int,
        timeoutMillis: Int = DEFAULT_TIMEOUT_MS,
        priority: ImageRequestPriority = ImageRequestPriority.Visible,
        type: ImageRequestType = ImageRequestType.AlphaArtwork
    ): Bitmap? {
        // A blank URL returns null. Both sizes are clamped to the profile's decode limits and
        // raised to at least 1 before the key is formed.
        val request = imageCacheRequest(url, maxWidth, maxHeight, type) ?: return null
        val cleanUrl = request.cleanUrl
        val safeMaxWidth = request.safeWidth
        val safeMaxHeight = request.safeHeight
        val cacheKey = request.cacheKey
        val host = imageHost(cleanUrl)

        // A memory hit returns before any negative-cache or prefetch gating.
        synchronized(bitmapCacheLock) {
            bitmapCache.get(cacheKey)?.takeIf { !it.isRecycled }
        }?.let {
            return it
        }
        // A host that recently threw UnknownHostException is skipped for DNS_FAILURE_TTL_MS.
        if (isDnsFailureCached(host)) return null
        // A prefetch returns null on low-RAM profiles, or when the coordinator is not idle within
        // 5 s. Any other priority cancels pending prefetches, so they stop taking the semaphore's
        // permits.
        if (priority == ImageRequestPriority.Prefetch) {
            if (!allowsImagePrefetch(deviceCapabilityProfile)) return null
            workCoordinator?.let { coordinator ->
                if (!coordinator.awaitIdleForPrefetch("image_prefetch", 5_000L)) return null
            }
        } else if (shouldPreemptImagePrefetch(priority)) {
            cancelPrefetchRequests("focused_request")
        }

        // Requests for the same cache key share one download and decode.
        val joinedRequest = synchronized(inFlight) {
            // An existing entry gains a waiter and its deferred is shared. No second download or
            // decode starts for that key.
            val existing = inFlight[cacheKey]
            if (existing != null) {
                existing.waiterCount += 1
                Log.d(TAG, "image_request_coalesced key=${cacheKey.hashCode()} waiters=${existing.waiterCount}")
                existing
            } else {
                // The deferred runs in imageScope, not in the caller's coroutine, so one waiter's
                // cancellation cannot cancel the work that other waiters share.
                InFlightImage(
                    deferred = imageScope.async {
                        loadUncached(cacheKey, cleanUrl, safeMaxWidth, safeMaxHeight, host, timeoutMillis, type)
                    },
                    waiterCount = 1,
                    priority = priority
                ).also { request ->
                    inFlight[cacheKey] = request
                    // On completion the entry is removed only if it is still this request. A
                    // cancelled entry may already have been replaced by a newer load for the same
                    // key.
                    request.deferred.invokeOnCompletion {
                        synchronized(inFlight) {
                            if (inFlight[cacheKey] === request) inFlight.remove(cacheKey)
                        }
                    }
                }
            }
        }
        // Each waiter decrements the count when it leaves, whether by result, error or
        // cancellation. The last to leave cancels a still-running job. For example, if two callers
        // join and one is cancelled, the count goes from 2 to 1 and the job continues.
        return try {
            joinedRequest.deferred.await()
        } finally {
            synchronized(inFlight) {
                val current = inFlight[cacheKey]
                if (current === joinedRequest) {
                    current.waiterCount -= 1
                    if (current.waiterCount <= 0 && current.deferred.isActive) {
                        inFlight.remove(cacheKey)
                        current.deferred.cancel()
                    }
                }
            }
        }
    }

    /**
     * Removes and cancels every Prefetch entry, leaving Focused and Visible loads running. Returns
     * without logging when nothing was cancelled.
     */
    fun cancelPrefetchRequests(reason: String) {
        val cancelled = synchronized(inFlight) {
            var count = 0
            val iterator = inFlight.entries.iterator()
            while (iterator.hasNext()) {
                val (_, request) = iterator.next()
                if (request.priority == ImageRequestPriority.Prefetch) {
                    iterator.remove()
                    request.deferred.cancel()
                    count += 1
                }
            }
            count
        }
        if (cancelled > 0) {
            Log.d(TAG, "image_prefetch_cancelled reason=$reason count=$cancelled")
        }
    }

    /**
     * Runs on Dispatchers.IO. The negative caches are checked again after acquiring a permit,
     * because another load may have recorded a failure while this one waited.
     */
    internal suspend fun loadUncached(
        cacheKey: String,
        cleanUrl: String,
        maxWidth: Int,
        maxHeight: Int,
        host: String?,
        timeoutMillis: Int,
        type: ImageRequestType
    ): Bitmap? = withContext(Dispatchers.IO) {
        if (isImageFailureCached(cacheKey)) return@withContext null
        if (isDnsFailureCached(host)) return@withContext null
        imageSemaphore.withPermit {
            if (isImageFailureCached(cacheKey)) return@withPermit null
            if (isDnsFailureCached(host)) return@withPermit null
            val diskFile = try {
                // A disk hit is used first. Otherwise the bytes are fetched into the disk cache.
                // Either way the bitmap is decoded from the file.
                cachedImageFile(cleanUrl) ?: downloadToDiskCache(cleanUrl, timeoutMillis)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // An UnknownHostException anywhere in the cause chain marks the key for 60 s and
                // also marks the host. Any other error, including ImageTooLargeException, marks
                // the key for 30 s.
                val failureTtlMillis = if (error.hasUnknownHostCause()) {
                    DNS_FAILURE_TTL_MS
                } else {
                    IMAGE_FAILURE_TTL_MS
                }
                recordImageFailure(cacheKey, failureTtlMillis)
                if (error.hasUnknownHostCause()) {
                    // Logs only when recordDnsFailure reports a new or expired record, so repeated
                    // DNS failures for one host log at most once per TTL.
                    if (host != null && recordDnsFailure(host)) {
                        Log.d(TAG, "image_dns_failure_cached host=${imageLogHost(cleanUrl)}")
                    }
                } else {
                    Log.d(
                        TAG,
                        "image_failure_cached reason=download_or_decode_failed host=${imageLogHost(cleanUrl)} key=${cacheKey.hashCode()} ttlMs=$failureTtlMillis"
                    )
                }
                return@withPermit null
            }

            if (diskFile != null) {
                decodeCachedFile(diskFile, cacheKey, maxWidth, maxHeight, type, cleanUrl)
            } else {
                // A null file means no configured context, no stream from the content resolver, or
                // an empty result.
                recordImageFailure(cacheKey, IMAGE_FAILURE_TTL_MS)
                null
            }
        }
    }

    /**
     * A usable file is non-empty and within the profile's compressed-size cap; anything else is
     * deleted so that it is fetched again. A hit updates lastModified, so pruning, which deletes
     * oldest first, treats it as recently used.
     */
    internal fun cachedImageFile(cleanUrl: String): File? {
        val cacheDir = diskCacheDir() ?: return null
        val file = File(cacheDir, diskCacheName(cleanUrl))
        val maxBytes = deviceCapabilityProfile.maxCompressedImageBytes
        if (file.exists() && file.isFile) {
            if (file.length() > 0L && file.length() <= maxBytes) {
                return runCatching {
                    file.setLastModified(System.currentTimeMillis())
                    file
                }.getOrNull()
            }
            file.delete()
        }
        return null
    }

    internal fun decodeCachedFile(
        file: File,
        cacheKey: String,
        maxWidth: Int,
        maxHeight: Int,
        type: ImageRequestType,
        cleanUrl: String
    ): Bitmap? {
        // The first pass reads only header dimensions. If it throws or reports a zero size, the
        // file is deleted and the key is suppressed for 10 minutes.
        val bounds = obtainBoundsDecodeOptions()
        val boundsResult = runCatching {
            file.inputStream().use { stream ->
                BitmapFactory.decodeStream(stream, null, bounds)
            }
        }
        val width = bounds.outWidth
        val height = bounds.outHeight
        if (boundsResult.isFailure || width <= 0 || height <= 0) {
            recordImageFailure(cacheKey, IMAGE_NOT_FOUND_TTL_MS)
            Log.w(
                TAG,
                "image_decode_bounds_failed host=${imageLogHost(cleanUrl)} key=${cacheKey.hashCode()} bytes=${file.length()} source=disk"
            )
            file.delete()
            return null
        }
        // The second pass decodes pixels using the computed sample size and a bitmap config chosen
        // by type.
        val sampleSize = fitImageSampleSize(width, height, maxWidth, maxHeight)
        val options = obtainBitmapDecodeOptions(sampleSize, type)
        val rawBitmap = runCatching {
            file.inputStream().use { stream ->
                BitmapFactory.decodeStream(stream, null, options)
            }
        }.getOrNull()
        // A pixel decode that fails is handled like a bounds failure: the key is marked for 10
        // minutes and the file is deleted.
        if (rawBitmap == null) {
            recordImageFailure(cacheKey, IMAGE_NOT_FOUND_TTL_MS)
            Log.w(
                TAG,
                "image_decode_failed host=${imageLogHost(cleanUrl)} key=${cacheKey.hashCode()} bytes=${file.length()} source=disk"
            )
            file.delete()
            return null
        }
        return prepareAndCacheBitmap(rawBitmap, cacheKey, maxWidth, maxHeight)
    }

    private fun prepareAndCacheBitmap(
        rawBitmap: Bitmap,
        cacheKey: String,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap {
        // The scale fits the bitmap inside maxWidth × maxHeight, keeps the aspect ratio and never
        // enlarges. For example, 1000×500 into 400×400 gives min(0.4, 0.8) = 0.4, which yields
        // 400×200.
        val scale = min(
            maxWidth.toFloat() / rawBitmap.width.coerceAtLeast(1),
            maxHeight.toFloat() / rawBitmap.height.coerceAtLeast(1)
        ).coerceAtMost(1f)
        // Scales within 0.1% of 1 are skipped. The raw bitmap is recycled only if
        // createScaledBitmap returned a different object.
        val scaledBitmap = if (scale < 0.999f) {
            val targetWidth = (rawBitmap.width * scale).toInt().coerceAtLeast(1)
            val targetHeight = (rawBitmap.height * scale).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(rawBitmap, targetWidth, targetHeight, true).also { scaled ->
                if (scaled !== rawBitmap && !rawBitmap.isRecycled) rawBitmap.recycle()
            }
        } else {
            rawBitmap
        }
        return cacheDecodedBitmap(cacheKey, scaledBitmap)
    }

    /**
     * Bytes go to a unique temp file that is then moved onto the final name, so the cache name
     * never points at a half-written file. The finally block deletes any temp file left after a
     * failure or a copy.
     */
    internal fun downloadToDiskCache(
        cleanUrl: String,
        timeoutMillis: Int
    ): File? {
        val cacheDir = diskCacheDir() ?: return null
        cacheDir.mkdirs()
        val finalFile = File(cacheDir, diskCacheName(cleanUrl))
        val tempFile = File(cacheDir, "${finalFile.name}.${tempFileSequence.incrementAndGet()}.tmp")
        return try {
            val uri = runCatching { Uri.parse(cleanUrl) }.getOrNull()
            when {
                // content: URIs are read through the app's ContentResolver and file: URIs from
                // their path. Any other string is opened as a URL.
                uri != null && uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true) -> {
                    appContext?.contentResolver?.openInputStream(uri)?.use { input ->
                        streamImageToFile(input, tempFile, cleanUrl)
                    }
                }
                uri != null && uri.scheme.equals(ContentResolver.SCHEME_FILE, ignoreCase = true) -> {
                    uri.path?.let { path ->
                        File(path).inputStream().use { input ->
                            streamImageToFile(input, tempFile, cleanUrl)
                        }
                    }
                }
                else -> downloadNetworkImageToFile(cleanUrl, timeoutMillis, tempFile)
            }
            // An empty or missing temp file counts as no result. If the rename fails, the temp
            // file is copied over any existing final file and then deleted.
            if (tempFile.isFile && tempFile.length() > 0L) {
                if (!tempFile.renameTo(finalFile)) {
                    tempFile.copyTo(finalFile, overwrite = true)
                    tempFile.delete()
                }
                finalFile
            } else {
                null
            }
        } finally {
            if (tempFile.exists()) tempFile.delete()
        }
    }

    /**
     * Both the connect and read timeouts are timeoutMillis. A declared length above the cap fails
     * before reading. An unknown length (-1) passes this check, and streamImageToFile then
     * enforces the cap while reading.
     */
    private fun downloadNetworkImageToFile(cleanUrl: String, timeoutMillis: Int, destination: File) {
        var connection = URL(cleanUrl).openConnection()
        if (connection !is HttpURLConnection) connection = URL(cleanUrl).openConnection()
        connection.connectTimeout = timeoutMillis
        connection.readTimeout = timeoutMillis
        val httpConnection = connection as? HttpURLConnection
        if (httpConnection != null) {
            httpConnection.instanceFollowRedirects = true
            httpConnection.setRequestProperty("User-Agent", "NerdyPopcorn Android TV")
            httpConnection.setRequestProperty("Accept", "image/avif,image/webp,image/apng,image/*,*/*;q=0.8")
        }
        try {
            val contentLength = connection.safeContentLengthLong()
            val maxBytes = deviceCapabilityProfile.maxCompressedImageBytes
            if (contentLength > maxBytes) {
                throw ImageTooLargeException(contentLength, maxBytes.toLong())
            }
            connection.getInputStream().use { input ->
                streamImageToFile(input, destination, cleanUrl)
            }
        } finally {
            // Disconnects on success and on failure alike.
            httpConnection?.disconnect()
        }
    }

    /**
     * contentLengthLong requires API 24. Older devices read the int value, which is -1 when the
     * header is absent or too large for an int.
     */
    private fun URLConnection.safeContentLengthLong(): Long =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) contentLengthLong else contentLength.toLong()

    /**
     * Counts bytes as they arrive and throws as soon as the total passes the cap, even if the
     * server declared no length or a wrong one. The caller removes the partial temp file.
     */
    private fun streamImageToFile(input: InputStream, destination: File, cleanUrl: String) {
        val maxBytes = deviceCapabilityProfile.maxCompressedImageBytes
        var totalBytes = 0L
        destination.outputStream().buffered(DOWNLOAD_BUFFER_BYTES).use { output ->
            val buffer = downloadReadBuffer()
            while (true) {
                val bytesRead = input.read(buffer)
                if (bytesRead == -1) break
                totalBytes += bytesRead.toLong()
                if (totalBytes > maxBytes.toLong()) {
                    Log.w(TAG, "image_stream_too_large host=${imageLogHost(cleanUrl)} bytes=$totalBytes max=$maxBytes")
                    throw ImageTooLargeException(totalBytes, maxBytes.toLong())
                }
                output.write(buffer, 0, bytesRead)
            }
        }
    }

    /**
     * The range check also treats a negative age as expired. The two-argument remove deletes the
     * entry only if no newer failure has replaced it.
     */
    internal fun isImageFailureCached(cacheKey: String): Boolean {
        val request = failedImageRequests[cacheKey] ?: return false
        val ageMs = SystemClock.elapsedRealtime() - request.timestampMillis
        if (ageMs in 0 until request.ttlMillis) {
            return true
        }
        failedImageRequests.remove(cacheKey, request)
        return false
    }

    internal fun recordImageFailure(cacheKey: String, ttlMillis: Long) {
        // When the map is full, expired entries are dropped first. If all 1024 are still live, the
        // map is cleared rather than trimmed one entry at a time.
        if (failedImageRequests.size >= MAX_FAILED_IMAGE_REQUESTS) {
            val now = SystemClock.elapsedRealtime()
            failedImageRequests.entries.removeIf { entry -> isImageFailureExpired(now, entry) }
            if (failedImageRequests.size >= MAX_FAILED_IMAGE_REQUESTS) failedImageRequests.clear()
        }
        failedImageRequests[cacheKey] = FailedImageRequest(
            timestampMillis = SystemClock.elapsedRealtime(),
            ttlMillis = ttlMillis
        )
    }

    /**
     * An entry expires once its age reaches the TTL, which matches the 0 until ttl range in
     * isImageFailureCached.
     */
    @JvmStatic
    fun isImageFailureExpired(now: Long, entry: Map.Entry<String, FailedImageRequest>): Boolean =
        now - entry.value.timestampMillis >= entry.value.ttlMillis

    /**
     * If another load already cached this key, the new bitmap is recycled and the cached one is
     * returned, so both callers share one instance. A success also clears the key's failure mark.
     */
    private fun cacheDecodedBitmap(cacheKey: String, bitmap: Bitmap): Bitmap =
        synchronized(bitmapCacheLock) {
            failedImageRequests.remove(cacheKey)
            val existing = bitmapCache.get(cacheKey)?.takeIf { !it.isRecycled }
            if (existing != null) {
                if (!bitmap.isRecycled) bitmap.recycle()
                existing
            } else {
                bitmapCache.put(cacheKey, bitmap)
                bitmap
            }
        }

    /**
     * A new scope is installed before the old one is cancelled, so the loader keeps accepting
     * loads after shutdown. The prune job and in-flight entries are cancelled, and the old scope's
     * remaining jobs end with it.
     */
    fun shutdown() {
        val previousScope = synchronized(imageScopeLock) {
            val previous = imageScope
            imageScope = newImageScope()
            previous
        }
        synchronized(diskCachePruneLock) {
            diskCachePruneJob?.cancel()
            diskCachePruneJob = null
        }
        synchronized(inFlight) {
            inFlight.values.forEach { request ->
                request.deferred.cancel()
            }
            inFlight.clear()
        }
        previousScope.cancel()
    }

    /**
     * SupervisorJob keeps one failed load from cancelling the other loads in the scope.
     */
    private fun newImageScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun downloadReadBuffer(): ByteArray {
        return downloadBuffer.get() ?: ByteArray(DOWNLOAD_BUFFER_BYTES).also {
            downloadBuffer.set(it)
        }
    }

    private fun diskCacheMessageDigest(): MessageDigest =
        diskCacheDigest.get()?.apply { reset() } ?: MessageDigest.getInstance("SHA-256").also {
            diskCacheDigest.set(it)
        }

    /**
     * The options object is reused on this thread, so every field a previous decode may have set
     * is reset. With inJustDecodeBounds, the decode returns no bitmap and only fills outWidth and
     * outHeight.
     */
    private fun obtainBoundsDecodeOptions(): BitmapFactory.Options =
        (boundsDecodeOptions.get() ?: BitmapFactory.Options().also {
            boundsDecodeOptions.set(it)
        }).apply {
            inJustDecodeBounds = true
            inSampleSize = 1
            inPreferredConfig = null
            inMutable = false
            inBitmap = null
            outWidth = 0
            outHeight = 0
            outMimeType = null
        }

    private fun obtainBitmapDecodeOptions(
        sampleSize: Int,
        type: ImageRequestType
    ): BitmapFactory.Options =
        (bitmapDecodeOptions.get() ?: BitmapFactory.Options().also {
            bitmapDecodeOptions.set(it)
        }).apply {
            inJustDecodeBounds = false
            // inSampleSize is raised to at least 1, so a zero or negative value never reaches the
            // decoder.
            inSampleSize = sampleSize.coerceAtLeast(1)
            inPreferredConfig = preferredBitmapConfig(type)
            inMutable = false
            inBitmap = null
            outWidth = 0
            outHeight = 0
            outMimeType = null
        }

    /**
     * RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha, so only OpaqueMedia
     * uses it.
     */
    private fun preferredBitmapConfig(type: ImageRequestType): Bitmap.Config =
        if (type == ImageRequestType.OpaqueMedia) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888

    /**
     * Entries are weighed in KB, and the cache is at least 512 KB however small the budget is.
     */
    private fun newBitmapCache(maxSize: Int): LruCache<String, Bitmap> =
        object : LruCache<String, Bitmap>(maxSize.coerceAtLeast(512)) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
        }

    internal fun diskCacheDir(): File? =
        appContext?.cacheDir?.let { File(it, IMAGE_CACHE_DIR_NAME) }

    /**
     * Produces 64 lowercase hex characters from the SHA-256 of the UTF-8 URL. Width, height and
     * type do not enter the name, so every size of one URL shares a single compressed file.
     */
    private fun diskCacheName(cleanUrl: String): String {
        val digest = diskCacheMessageDigest()
        val bytes = digest.digest(cleanUrl.toByteArray(Charsets.UTF_8))
        val chars = CharArray(bytes.size * 2)
        var index = 0
        bytes.forEach { byte ->
            val value = byte.toInt() and 0xFF
            chars[index++] = HEX_DIGITS[value ushr 4]
            chars[index++] = HEX_DIGITS[value and 0x0F]
        }
        return String(chars)
    }

    private fun scheduleDiskCachePruning() {
        synchronized(diskCachePruneLock) {
            // A running pass makes further calls no-ops, so repeated configure calls do not stack
            // prune jobs.
            if (diskCachePruneJob?.isActive == true) return
            diskCachePruneJob = imageScope.launch {
                diskCacheDir()?.let { pruneDiskCache(it) }
            }
        }
    }

    /**
     * Does nothing while the total is at or under the maximum. Above it, files are deleted oldest
     * first until the total reaches the lower target, which leaves headroom before the next pass.
     * A failed delete does not reduce the total.
     */
    internal fun pruneDiskCache(cacheDir: File) {
        // listFiles returns null for a missing directory, which is treated as empty.
        val files = cacheDir.listFiles()?.filter { it.isFile }.orEmpty()
        var totalBytes = files.sumOf { it.length() }
        val limitBytes = deviceCapabilityProfile.imageDiskCacheMaxBytes
        val targetBytes = deviceCapabilityProfile.imageDiskCacheTargetBytes
        if (totalBytes <= limitBytes) return
        files.sortedBy { it.lastModified() }.forEach { file ->
            if (totalBytes <= targetBytes) return
            val length = file.length()
            if (file.delete()) {
                totalBytes -= length
            }
        }
    }

    private fun imageCacheRequest(
        url: String,
        maxWidth: Int,
        maxHeight: Int,
        type: ImageRequestType
    ): ImageCacheRequest? {
        val cleanUrl = url.trim().takeIf { it.isNotBlank() } ?: return null
        val safeMaxWidth = maxWidth.coerceAtMost(deviceCapabilityProfile.imageMaxDecodeWidthPx).coerceAtLeast(1)
        val safeMaxHeight = maxHeight.coerceAtMost(deviceCapabilityProfile.imageMaxDecodeHeightPx).coerceAtLeast(1)
        return ImageCacheRequest(
            cleanUrl = cleanUrl,
            safeWidth = safeMaxWidth,
            safeHeight = safeMaxHeight,
            cacheKey = "$cleanUrl|$safeMaxWidth|$safeMaxHeight|${type.name}"
        )
    }

    /**
     * URI is tried first and URL is the fallback. The host is lowercased so map lookups ignore
     * case, and a blank host becomes null.
     */
    private fun imageHost(cleanUrl: String): String? =
        (runCatching { URI(cleanUrl).host }.getOrNull()
            ?: runCatching { URL(cleanUrl).host }.getOrNull())
            ?.lowercase(Locale.US)
            ?.takeIf { it.isNotBlank() }

    internal fun imageLogHost(cleanUrl: String): String = imageHost(cleanUrl) ?: "unknown"

    /**
     * A null or blank host is never treated as failed.
     */
    internal fun isDnsFailureCached(host: String?): Boolean {
        if (host.isNullOrBlank()) return false
        val failedAt = dnsFailureTimestamps[host] ?: return false
        val ageMs = SystemClock.elapsedRealtime() - failedAt
        return if (ageMs in 0 until DNS_FAILURE_TTL_MS) {
            true
        } else {
            dnsFailureTimestamps.remove(host, failedAt)
            false
        }
    }

    /**
     * Always stores the current time. Returns true only for a new or expired record, which callers
     * use to log once per TTL.
     */
    internal fun recordDnsFailure(host: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        val previous = dnsFailureTimestamps.put(host, now)
        return previous == null || now - previous >= DNS_FAILURE_TTL_MS
    }

    /**
     * Walks the whole cause chain, so an UnknownHostException wrapped in another exception is
     * still found.
     */
    internal fun Throwable.hasUnknownHostCause(): Boolean {
        var current: Throwable? = this
        while (current != null) {
            if (current is UnknownHostException) return true
            current = current.cause
        }
        return false
    }

    data class ImageCacheRequest(
        val cleanUrl: String,
        val safeWidth: Int,
        val safeHeight: Int,
        val cacheKey: String
    )

    data class FailedImageRequest(
        val timestampMillis: Long,
        val ttlMillis: Long
    )

    enum class ImageRequestPriority {
        Focused,
        Visible,
        Prefetch
    }

    enum class ImageRequestType {
        AlphaArtwork,
        OpaqueMedia
    }

    /**
     * waiterCount is changed only inside synchronized(inFlight).
     */
    data class InFlightImage(
        val deferred: Deferred<Bitmap?>,
        var waiterCount: Int,
        val priority: ImageRequestPriority
    )

    class ImageTooLargeException(
        bytes: Long,
        maxBytes: Long
    ) : IllegalArgumentException("Image payload is $bytes bytes; maximum is $maxBytes")

    private const val IMAGE_CACHE_DIR_NAME = "safe_image_cache"
    private val HEX_DIGITS = "0123456789abcdef".toCharArray()
}

/**
 * Returns `true` when images may be prefetched.
 *
 * Prefetching is gated solely on the low-RAM posture.
 */
internal fun allowsImagePrefetch(profile: DeviceCapabilityProfile): Boolean {
    return !profile.lowRamModeEnabled
}

/** A quarter of the given budget, at least 768 KB, but never more than the budget itself. */
internal fun playbackImageCacheTargetKb(totalKb: Int): Int {
    val quarter = totalKb * 25 / 100
    return quarter.coerceAtLeast(768).coerceAtMost(totalKb.coerceAtLeast(0))
}

/**
 * Every priority other than Prefetch preempts, so Focused and Visible are treated the same here.
 */
internal fun shouldPreemptImagePrefetch(priority: SafeImageLoader.ImageRequestPriority): Boolean {
    return priority != SafeImageLoader.ImageRequestPriority.Prefetch
}
