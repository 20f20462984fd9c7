/*
 * Keeps at most one startup playback attempt (source, channel, start time) in private shared
 * preferences, so a later launch can tell that playback started but was never confirmed.
 * markAttempt writes the entry, markStable or clearActiveAttempt erase it, and
 * consumePendingAttemptFor returns and erases an unexpired entry for a given source. The three
 * non-suspending methods launch their work on an IO scope and return before it finishes.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StartupPlaybackRecoveryStore(context: Context) {
    private val appContext = context.applicationContext
    private val prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and the writes after it.
     */
    private val storeScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun markAttempt(sourceId: String, channelId: String) {
        storeScope.launch {
            prefs.edit()
                .putString(KEY_SOURCE_ID, sourceId)
                .putString(KEY_CHANNEL_ID, channelId)
                .putLong(KEY_STARTED_AT, System.currentTimeMillis())
                .apply()
            Log.i(TAG, "startup_playback_guard_marked sourceId=${sourceId} channelId=${channelId}")
        }
    }

    /**
     * Clearing before returning means a found attempt is handed out once, and later calls for the
     * same source get null.
     */
    suspend fun consumePendingAttemptFor(sourceId: String): StartupPlaybackRecoveryAttempt? = withContext(Dispatchers.IO) {
        val pending = pendingAttemptFor(sourceId) ?: return@withContext null
        clear("recovery_consumed", pending)
        pending
    }

    fun markStable(sourceId: String, channelId: String) {
        storeScope.launch {
            val pending = pendingAttemptFor(sourceId) ?: return@launch
            // A stable report for a different channel leaves the entry in place.
            if (pending.channelId != channelId) {
                return@launch
            }
            clear("stable", pending)
        }
    }

    fun clearActiveAttempt(reason: String) {
        storeScope.launch {
            val pending = snapshot() ?: return@launch
            clear(reason, pending)
        }
    }

    private fun pendingAttemptFor(sourceId: String): StartupPlaybackRecoveryAttempt? {
        val pending = snapshot() ?: return null
        // An entry for another source is ignored but not cleared, so it stays for that source.
        if (pending.sourceId != sourceId) {
            return null
        }
        val ageMillis = System.currentTimeMillis() - pending.startedAtEpochMillis
        // The limit is 12 h = 43,200,000 ms; an older entry is erased as expired and reported as
        // absent.
        if (ageMillis > MAX_PENDING_ATTEMPT_AGE_MILLIS) {
            clear("expired", pending)
            return null
        }
        return pending
    }

    // Returns null unless all stored fields are present and valid.
    private fun snapshot(): StartupPlaybackRecoveryAttempt? {
        val sourceId = prefs.getString(KEY_SOURCE_ID, null)?.takeIf { it.isNotBlank() } ?: return null
        val channelId = prefs.getString(KEY_CHANNEL_ID, null)?.takeIf { it.isNotBlank() } ?: return null
        // A missing timestamp reads as 0 and fails this check.
        val startedAtEpochMillis = prefs.getLong(KEY_STARTED_AT, 0L).takeIf { it > 0L } ?: return null
        return StartupPlaybackRecoveryAttempt(
            sourceId = sourceId,
            channelId = channelId,
            startedAtEpochMillis = startedAtEpochMillis
        )
    }

    private fun clear(reason: String, pending: StartupPlaybackRecoveryAttempt) {
        // This erases every key in the preferences file, not only the three attempt keys.
        prefs.edit()
            .clear()
            .apply()
        Log.i(
            TAG,
            "startup_playback_guard_cleared reason=${reason} sourceId=${pending.sourceId} channelId=${pending.channelId}"
        )
    }

    private companion object {
        const val PREFS_NAME = "nerdy_startup_playback_recovery"
        const val KEY_SOURCE_ID = "source_id"
        const val KEY_CHANNEL_ID = "channel_id"
        const val KEY_STARTED_AT = "started_at_epoch_millis"
        const val MAX_PENDING_ATTEMPT_AGE_MILLIS = 12L * 60L * 60L * 1000L
        const val TAG = "NerdyStartupRecovery"
    }
}
