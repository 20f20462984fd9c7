package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamClient
import com.nordavex.nerdypopcorn.xtream.XtreamRepository

/**
 * The optional library repository and M3U client default to null, and the enabled flag defaults to
 * true.
 */
class DefaultLiveTvRepository(
    private val repository: XtreamRepository,
    private val client: XtreamClient,
    private val store: LiveTvCacheStore,
    private val channelLibraryRepository: ChannelLibraryRepository? = null,
    private val m3uPlaylistClient: M3uPlaylistClient? = null,
    private val coordinator: ProviderSyncCoordinator = ProviderSyncCoordinator(),
    private val enabled: Boolean = true,
) : LiveTvRepository {

    private companion object {
        // Country code -> archive time zone used for catch-up playback.
        val CATCHUP_ARCHIVE_PRIMARY_TIME_ZONE_BY_COUNTRY: Map<String, String> = mapOf(
            "BR" to "America/Sao_Paulo",
            "CA" to "America/Toronto",
            "DE" to "Europe/Berlin",
            "ES" to "Europe/Madrid",
            "FR" to "Europe/Paris",
            "GB" to "Europe/London",
            "IT" to "Europe/Rome",
            "MX" to "America/Mexico_City",
            "NL" to "Europe/Amsterdam",
            "PL" to "Europe/Warsaw",
        )

        /**
         * Both names refer to the same map instance, so a code looked up through either one
         * resolves to the same archive zone.
         */
        val CATCHUP_TIME_ZONE_BY_COUNTRY: Map<String, String> = CATCHUP_ARCHIVE_PRIMARY_TIME_ZONE_BY_COUNTRY
    }

    /**
     * Holds three forms of a catch-up title for comparison.
     */
    data class CatchupComparableTitle(
        val normalized: String,
        val compact: String,
        val tokens: Set<String>,
    )

    /**
     * Epoch bounds of a catch-up playback window.
     */
    data class CatchupPlaybackWindow(
        val startEpochMillis: Long,
        val endEpochMillis: Long,
        val archiveStartLabel: String?,
        val alignmentReason: String,
    )

}
