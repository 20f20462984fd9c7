/*
 * Holds programme guide preferences together with cached update state and coverage data in one
 * immutable value. The raw day and hour values are stored unclamped, and the sanitized getters
 * clamp them to the companion bounds.
 */
package com.nordavex.nerdypopcorn.settings

data class EpgSettings(
    val pastDaysToKeep: Int = 1,
    val storeProgramDescriptions: Boolean = true,
    val updateIntervalHours: Int = 12,
    val updateOnAppStart: Boolean = true,
    val updateOnPlaylistChange: Boolean = true,
    val latestUpdateStatus: String = "EPG has not been updated yet.",
    val lastAttemptedUpdateEpochMillis: Long? = null,
    val lastSuccessfulUpdateEpochMillis: Long? = null,
    val lastUpdatedProgramCount: Int = 0,
    val cachedSourceId: String? = null,
    val cachedEpgSourceFingerprint: String? = null,
    val cachedCoverageStartEpochMillis: Long? = null,
    val cachedCoverageEndEpochMillis: Long? = null,
    val cachedCoverageDays: Int = 0,
    val cachedPastDaysToKeep: Int? = null,
) {
    /**
     * Example: 10 becomes 7, and -2 becomes 0.
     */
    val sanitizedPastDaysToKeep: Int
        get() = pastDaysToKeep.coerceIn(MIN_PAST_DAYS, MAX_PAST_DAYS)

    /**
     * Example: 0 becomes 1, and 72 becomes 48.
     */
    val sanitizedUpdateIntervalHours: Int
        get() = updateIntervalHours.coerceIn(MIN_UPDATE_INTERVAL_HOURS, MAX_UPDATE_INTERVAL_HOURS)

    /**
     * Both ends of each range are inclusive, as coerceIn keeps values equal to either bound.
     */
    companion object {
        const val MIN_PAST_DAYS = 0
        const val MAX_PAST_DAYS = 7
        const val MIN_UPDATE_INTERVAL_HOURS = 1
        const val MAX_UPDATE_INTERVAL_HOURS = 48
    }
}
