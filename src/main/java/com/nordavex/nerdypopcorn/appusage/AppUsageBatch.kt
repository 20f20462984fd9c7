/*
 * Holds one batch of usage totals tied to a batch id and a usage date, and converts it to and from
 * an org.json JSONObject. toJson writes every field under a fixed key and flattens the playlist
 * snapshot into three count keys. fromJson reads the same keys back, so the key strings in the two
 * methods must stay identical for a round trip to keep its values. On the way in, fromJson clamps
 * every number at zero. hasActivity derives a yes or no answer from a subset of the counters.
 */
package com.nordavex.nerdypopcorn.appusage

import org.json.JSONObject

/**
 * Immutable value type where every numeric field defaults to zero. A caller can build an empty
 * batch from just an id and a date, then fill in changes through copy.
 */
data class AppUsageBatch(
    val batchId: String,
    val usageDate: String,
    val appActiveMillis: Long = 0L,
    val playbackMillis: Long = 0L,
    val liveTvMillis: Long = 0L,
    val movieMillis: Long = 0L,
    val seriesMillis: Long = 0L,
    val bufferingMillis: Long = 0L,
    val sessions: Int = 0,
    val playbackStarts: Int = 0,
    val playbackErrors: Int = 0,
    val bufferingEvents: Int = 0,
    val guideOpens: Int = 0,
    val favoritesOpens: Int = 0,
    val searchOpens: Int = 0,
    val customizationOpens: Int = 0,
    val sportsHubOpens: Int = 0,
    val vodOpens: Int = 0,
    val channelManagementActions: Int = 0,
    val epgAssignments: Int = 0,
    val suffixRuleActions: Int = 0,
    val playlistManagementActions: Int = 0,
    val multiPlaylistUses: Int = 0,
    val appCrashes: Int = 0,
    val playlistAppErrors: Int = 0,
    val playlistProviderErrors: Int = 0,
    val localDataErrors: Int = 0,
    val playlistSnapshot: AppUsagePlaylistSnapshot = AppUsagePlaylistSnapshot(),
    val updatedAtEpochMillis: Long = 0L
) {
    /**
     * True when any one of the listed durations or counters is above zero. Only appActiveMillis
     * and playbackMillis are checked among the durations; liveTvMillis, movieMillis, seriesMillis
     * and bufferingMillis are not. The playlist snapshot and updatedAtEpochMillis are not checked
     * either. For example, a batch whose only non-zero field is movieMillis = 60000 gives false,
     * while guideOpens = 1 alone gives true.
     */
    val hasActivity: Boolean
        get() = appActiveMillis > 0L ||
            playbackMillis > 0L ||
            sessions > 0 ||
            playbackStarts > 0 ||
            playbackErrors > 0 ||
            bufferingEvents > 0 ||
            guideOpens > 0 ||
            favoritesOpens > 0 ||
            searchOpens > 0 ||
            customizationOpens > 0 ||
            sportsHubOpens > 0 ||
            vodOpens > 0 ||
            channelManagementActions > 0 ||
            epgAssignments > 0 ||
            suffixRuleActions > 0 ||
            playlistManagementActions > 0 ||
            multiPlaylistUses > 0 ||
            appCrashes > 0 ||
            playlistAppErrors > 0 ||
            playlistProviderErrors > 0 ||
            localDataErrors > 0

    /**
     * Builds a new JSONObject by chaining put calls, since each put returns the same object. The
     * nested playlistSnapshot is written as the flat keys playlistCount, xtreamPlaylistCount and
     * m3uPlaylistCount rather than as a child object. Values are written as stored, with no
     * clamping.
     */
    fun toJson(): JSONObject {
        return JSONObject()
            .put("batchId", batchId)
            .put("usageDate", usageDate)
            .put("appActiveMillis", appActiveMillis)
            .put("playbackMillis", playbackMillis)
            .put("liveTvMillis", liveTvMillis)
            .put("movieMillis", movieMillis)
            .put("seriesMillis", seriesMillis)
            .put("bufferingMillis", bufferingMillis)
            .put("sessions", sessions)
            .put("playbackStarts", playbackStarts)
            .put("playbackErrors", playbackErrors)
            .put("bufferingEvents", bufferingEvents)
            .put("guideOpens", guideOpens)
            .put("favoritesOpens", favoritesOpens)
            .put("searchOpens", searchOpens)
            .put("customizationOpens", customizationOpens)
            .put("sportsHubOpens", sportsHubOpens)
            .put("vodOpens", vodOpens)
            .put("channelManagementActions", channelManagementActions)
            .put("epgAssignments", epgAssignments)
            .put("suffixRuleActions", suffixRuleActions)
            .put("playlistManagementActions", playlistManagementActions)
            .put("multiPlaylistUses", multiPlaylistUses)
            .put("appCrashes", appCrashes)
            .put("playlistAppErrors", playlistAppErrors)
            .put("playlistProviderErrors", playlistProviderErrors)
            .put("localDataErrors", localDataErrors)
            .put("playlistCount", playlistSnapshot.total)
            .put("xtreamPlaylistCount", playlistSnapshot.xtream)
            .put("m3uPlaylistCount", playlistSnapshot.m3u)
            .put("updatedAtEpochMillis", updatedAtEpochMillis)
    }

    companion object {
        /**
         * Reverses toJson using the opt getters, so a missing key yields the library default
         * instead of throwing. For example, a payload without "sessions" gives sessions = 0. Each
         * number is then clamped with coerceAtLeast, so a stored appActiveMillis of -500 reads
         * back as 0. The three playlist count keys are regrouped into an AppUsagePlaylistSnapshot.
         */
        fun fromJson(json: JSONObject): AppUsageBatch {
            // The two strings have no clamping or fallback beyond optString's default. A payload
            // missing batchId or usageDate still produces a batch rather than failing.
            return AppUsageBatch(
                batchId = json.optString("batchId"),
                usageDate = json.optString("usageDate"),
                appActiveMillis = json.optLong("appActiveMillis").coerceAtLeast(0L),
                playbackMillis = json.optLong("playbackMillis").coerceAtLeast(0L),
                liveTvMillis = json.optLong("liveTvMillis").coerceAtLeast(0L),
                movieMillis = json.optLong("movieMillis").coerceAtLeast(0L),
                seriesMillis = json.optLong("seriesMillis").coerceAtLeast(0L),
                bufferingMillis = json.optLong("bufferingMillis").coerceAtLeast(0L),
                sessions = json.optInt("sessions").coerceAtLeast(0),
                playbackStarts = json.optInt("playbackStarts").coerceAtLeast(0),
                playbackErrors = json.optInt("playbackErrors").coerceAtLeast(0),
                bufferingEvents = json.optInt("bufferingEvents").coerceAtLeast(0),
                guideOpens = json.optInt("guideOpens").coerceAtLeast(0),
                favoritesOpens = json.optInt("favoritesOpens").coerceAtLeast(0),
                searchOpens = json.optInt("searchOpens").coerceAtLeast(0),
                customizationOpens = json.optInt("customizationOpens").coerceAtLeast(0),
                sportsHubOpens = json.optInt("sportsHubOpens").coerceAtLeast(0),
                vodOpens = json.optInt("vodOpens").coerceAtLeast(0),
                channelManagementActions = json.optInt("channelManagementActions").coerceAtLeast(0),
                epgAssignments = json.optInt("epgAssignments").coerceAtLeast(0),
                suffixRuleActions = json.optInt("suffixRuleActions").coerceAtLeast(0),
                playlistManagementActions = json.optInt("playlistManagementActions").coerceAtLeast(0),
                multiPlaylistUses = json.optInt("multiPlaylistUses").coerceAtLeast(0),
                appCrashes = json.optInt("appCrashes").coerceAtLeast(0),
                playlistAppErrors = json.optInt("playlistAppErrors").coerceAtLeast(0),
                playlistProviderErrors = json.optInt("playlistProviderErrors").coerceAtLeast(0),
                localDataErrors = json.optInt("localDataErrors").coerceAtLeast(0),
                playlistSnapshot = AppUsagePlaylistSnapshot(
                    total = json.optInt("playlistCount").coerceAtLeast(0),
                    xtream = json.optInt("xtreamPlaylistCount").coerceAtLeast(0),
                    m3u = json.optInt("m3uPlaylistCount").coerceAtLeast(0)
                ),
                updatedAtEpochMillis = json.optLong("updatedAtEpochMillis").coerceAtLeast(0L)
            )
        }
    }
}
