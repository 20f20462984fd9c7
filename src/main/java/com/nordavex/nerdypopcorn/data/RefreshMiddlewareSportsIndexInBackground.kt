/*
 * Starts a sports index rebuild on the EPG middleware and polls until it is ready, reports failure
 * or runs out of attempts. It first reads the current status and stops if a refresh is already
 * running. Otherwise it starts an Xtream refresh and polls every five seconds, up to 24 times.
 * Errors raised after the source key is computed are caught and logged as warnings rather than
 * rethrown.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import kotlinx.coroutines.delay

private const val TAG = "NerdyEpgRepository"

private suspend fun refreshMiddlewareSportsIndexInBackground(
    client: EpgMiddlewareClient,
    sourceServerUrl: String,
    username: String,
    sourceId: String,
    trigger: String,
    forceRefresh: Boolean,
    password: String,
) {
    val sourceKey = client.sourceKeyFor(sourceServerUrl, username)
    runCatching {
        // A failed status lookup gives null, which counts as not refreshing, so the refresh still
        // starts.
        val previous = runCatching { client.status(sourceKey) }.getOrNull()
        if (previous?.isRefreshing == true) {
            Log.i(
                TAG,
                "EPG middleware sports index refresh already running. sourceId=$sourceId, sourceKey=$sourceKey, trigger=$trigger",
            )
            // runCatching is inline, so this return leaves the whole function, not just the
            // lambda.
            return
        }
        Log.i(
            TAG,
            "EPG middleware sports index refresh starting in background. sourceId=$sourceId, sourceKey=$sourceKey, trigger=$trigger, force=$forceRefresh, previousStatus=${previous?.status ?: "unknown"}, previousPrograms=${previous?.programCount ?: 0}, previousChannels=${previous?.channelCount ?: 0}",
        )
        val start = client.refreshXtream(
            xtreamServer = sourceServerUrl,
            username = username,
            password = password,
        )
        // Uses the locally computed key when the middleware answers with a blank sourceKey.
        val refreshSourceKey = start.sourceKey.ifBlank { sourceKey }
        var lastStatus: EpgMiddlewareStatus? = null
        // 24 attempts with a 5000 ms delay each give about 120 seconds of polling, plus the time
        // the requests take.
        repeat(24) { attempt ->
            delay(5000)
            // A failed poll does not end the loop, and lastStatus keeps the latest successful
            // answer for the final log.
            val status = runCatching { client.status(refreshSourceKey) }.getOrNull()
            if (status != null) {
                lastStatus = status
            }
            if (status?.isReady == true) {
                Log.i(
                    TAG,
                    "EPG middleware sports index refresh ready. sourceId=$sourceId, sourceKey=$refreshSourceKey, channels=${status.channelCount}, programs=${status.programCount}, attempt=${attempt + 1}",
                )
                return
            }
            if (status?.status == "failed") {
                // The outer runCatching catches this exception, so it ends up in the onFailure
                // warning below.
                throw DefaultEpgRepository.EpgRefreshException(
                    status.error ?: "EPG middleware sports index refresh failed.",
                )
            }
        }
        // This runs only when no poll saw ready or failed, so it is logged as info rather than as
        // an error.
        Log.i(
            TAG,
            "EPG middleware sports index refresh still running in background. sourceId=$sourceId, sourceKey=$refreshSourceKey, status=${lastStatus?.status ?: "unknown"}, programs=${lastStatus?.programCount ?: 0}",
        )
    }.onFailure { error ->
        Log.w(
            TAG,
            "EPG middleware sports index refresh failed. sourceId=$sourceId, sourceKey=$sourceKey, trigger=$trigger, error=${error.message}",
            error,
        )
    }
}
