/*
 * Retries movie filter metadata hydration for candidates that still lack it, one pass per entry in
 * the follow-up delay list. Each pass sleeps, gives up if the active source or cache key has
 * changed, waits for a metadata window, and then keeps only movies whose stored state still needs
 * hydration before running a hydration pass. The stored states are read again after each pass to
 * shrink the pending list for the next pass. Counts add up across passes, and sorted category page
 * caches are cleared only if some metadata was written.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.data.DefaultVodRepository.VodSourceContext
import com.nordavex.nerdypopcorn.domain.MovieSummary
import kotlinx.coroutines.delay

internal suspend fun DefaultVodRepository.runMovieFilterMetadataFollowUp(
    initialCandidates: List<MovieSummary>,
    sourceContext: VodSourceContext,
    reason: String,
    middlewareClient: VodMiddlewareClient
) {
    var pending = initialCandidates
    var totalReceived = 0
    var totalWritten = 0
    var totalQueued = 0
    var totalFailed = 0

    // The pass index starts at zero, so logs show pass + 1; an empty pending list ends the loop
    // before any further delay.
    for ((pass, delayMs) in VOD_MOVIE_FILTER_METADATA_FOLLOW_UP_DELAYS_MS.withIndex()) {
        if (pending.isEmpty()) break
        Log.i(
            "NerdyVodRepository",
            "VOD movie filter metadata follow-up scheduled source=${sourceContext.source.id} " +
                "reason=$reason pass=${pass + 1} pending=${pending.size} delayMs=$delayMs"
        )
        delay(delayMs)
        // Stop when the active source or cache changed while waiting.
        val activeContext = currentVodContext()
        if (
            activeContext == null ||
            activeContext.source.id != sourceContext.source.id ||
            activeContext.cacheKey != sourceContext.cacheKey
        ) {
            Log.i(
                "NerdyVodRepository",
                "VOD movie filter metadata follow-up stopped source=${sourceContext.source.id} " +
                    "reason=$reason pass=${pass + 1} stop=stale_context"
            )
            break
        }
        // For example, reason "sync" on the second pass gives "sync_follow_up_2" and the label
        // "follow_up_2".
        val followUpReason = "${reason}_follow_up_${pass + 1}"
        val followUpLabel = "follow_up_${pass + 1}"
        // A false result skips this pass and leaves pending unchanged, so the same candidates are
        // tried again after the next delay.
        if (
            !awaitMovieFilterMetadataWindow(
                sourceContext,
                followUpReason,
                followUpLabel,
                -1
            )
        ) {
            Log.i(
                "NerdyVodRepository",
                "VOD movie filter metadata follow-up deferred source=${sourceContext.source.id} " +
                    "reason=$reason pass=${pass + 1} pending=${pending.size}"
            )
            continue
        }
        val currentStates = cacheStore.readMovieFilterMetadataStates(sourceContext.cacheKey)
        // States are checked against the current time after the delay, so movies hydrated in the
        // meantime drop out here.
        val selectedCandidates = pending.filter { movie ->
            needsMovieFilterMetadataHydration(
                movie,
                currentStates[movie.movieStreamId],
                System.currentTimeMillis()
            )
        }
        // Clearing pending makes the final log report remaining=0.
        if (selectedCandidates.isEmpty()) {
            pending = selectedCandidates
            break
        }
        val passResult = runMovieFilterMetadataHydrationPass(
            middlewareClient,
            sourceContext,
            selectedCandidates,
            reason,
            followUpLabel
        )
        totalReceived += passResult.received
        totalWritten += passResult.written
        totalQueued += passResult.queued
        totalFailed += passResult.failed
        // A stopped pass ends all follow-up, and its selected candidates are reported as
        // remaining.
        if (passResult.stopped) {
            pending = selectedCandidates
            break
        }
        // Reading the states again after the pass keeps only the movies that are still unhydrated
        // for the next delay.
        val refreshedStates = cacheStore.readMovieFilterMetadataStates(sourceContext.cacheKey)
        pending = selectedCandidates.filter { movie ->
            needsMovieFilterMetadataHydration(
                movie,
                refreshedStates[movie.movieStreamId],
                System.currentTimeMillis()
            )
        }
    }

    if (totalWritten > 0) {
        clearSortedCategoryPageCaches()
    }
    // The remaining count also includes candidates left when the delays run out or the context
    // goes stale.
    Log.i(
        "NerdyVodRepository",
        "VOD movie filter metadata follow-up completed source=${sourceContext.source.id} reason=$reason " +
            "received=$totalReceived written=$totalWritten queued=$totalQueued failed=$totalFailed " +
            "remaining=${pending.size}"
    )
}
