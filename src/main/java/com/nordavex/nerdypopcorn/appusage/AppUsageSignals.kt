/*
 * Forwards feature opens and classified playlist-load failures to the single recorder that the app
 * attaches. The static calls are also reachable from Java through JvmStatic. Until attach runs,
 * recorder is null and every call is a no-op.
 */
package com.nordavex.nerdypopcorn.appusage

/**
 * Entry point for usage signals from code that has no recorder at hand; signals go to the recorder
 * the app created, and are dropped before one exists.
 */
object AppUsageSignals {
    /**
     * Volatile so an attach on one thread is seen by signals raised on others.
     */
    @Volatile
    private var recorder: AppUsageRecorder? = null

    private val PROVIDER_ERROR_CODES = setOf(
        "DNS_UNAVAILABLE", "NETWORK_UNREACHABLE", "NETWORK_IO_ERROR", "SSL_FAILED", "REQUEST_TIMEOUT",
        "PLAYLIST_EMPTY", "PLAYLIST_LINK_EXPIRED", "MALFORMED_PROVIDER_DATA", "VOD_EMPTY_RESPONSE",
    )

    internal fun attach(recorder: AppUsageRecorder) {
        this.recorder = recorder
    }

    @JvmStatic
    fun feature(feature: AppUsageFeature) {
        recorder?.onFeatureOpened(feature)
    }

    /**
     * A failed playlist load counts as a provider error when the classified code points at the
     * provider or the network, as a local data error when storage or the database failed, and as
     * an app error otherwise.
     */
    @JvmStatic
    fun playlistFailure(code: String, throwable: Throwable?) {
        // Walks the cause chain from throwable, which is empty when it is null, and collects the
        // class names. For example, an IOException caused by a database exception yields both
        // names.
        val classNames = generateSequence(throwable, ::appUsageThrowableCause).map(::appUsageThrowableClassName).toList()
        val signal = when {
            // Local causes are tested first. A code of HTTP_500 with an android.database exception
            // in the chain still counts as LocalDataError.
            code == "DEVICE_STORAGE_LOW" || classNames.any { it.startsWith("android.database.") } ->
                AppUsageReliabilitySignal.LocalDataError
            code.startsWith("HTTP_") || code in PROVIDER_ERROR_CODES -> AppUsageReliabilitySignal.PlaylistProviderError
            else -> AppUsageReliabilitySignal.PlaylistAppError
        }
        // Dropped when no recorder is attached yet.
        recorder?.onReliabilitySignal(signal)
    }

    /**
     * Public so the method can serve as a function reference for generateSequence.
     */
    @JvmStatic
    fun appUsageThrowableCause(throwable: Throwable): Throwable? = throwable.cause

    @JvmStatic
    fun appUsageThrowableClassName(throwable: Throwable): String = throwable.javaClass.name
}
