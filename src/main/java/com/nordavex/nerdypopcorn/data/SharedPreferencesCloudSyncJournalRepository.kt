/*
 * Keeps a cloud-sync journal in a private SharedPreferences file and mirrors it in a StateFlow.
 * The journal holds the pending sections, the last reason, and the times of the last update, pull,
 * upload and error. Every change runs on the IO dispatcher under one lock. It reads the current
 * state fresh from preferences, copies it with the changed fields, and writes every key back
 * before publishing the result. The flow is seeded from preferences at construction, so observers
 * see the stored journal at once.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SharedPreferencesCloudSyncJournalRepository(
    context: Context
) : CloudSyncJournalRepository {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val writeLock = Any()
    /**
     * This must stay declared after preferences, because property initializers run in order and
     * readState needs preferences to be set.
     */
    private val mutableState = MutableStateFlow(readState())

    override val state: StateFlow<CloudSyncJournalState> = mutableState.asStateFlow()

    override suspend fun clearAll(reason: String) {
        updateState(reason) { emptySet() }
    }

    override suspend fun clearLastError(reason: String) {
        withContext(Dispatchers.IO) {
            // Holding the lock across read, copy and write stops two concurrent calls from reading
            // the same state and dropping one of their changes.
            synchronized(writeLock) {
                val current = readState()
                val next = current.copy(
                    updatedAtEpochMillis = System.currentTimeMillis(),
                    lastReason = reason,
                    lastErrorAtEpochMillis = 0L,
                    lastErrorMessage = null
                )
                writeState(next)
            }
        }
    }

    override suspend fun clearPending(sections: Set<CloudSyncSection>, reason: String) {
        // Returning early on an empty set leaves updatedAt and lastReason unchanged, so an empty
        // call leaves no trace in the journal.
        if (sections.isEmpty()) return
        updateState(reason) { current ->
            clearPendingCloudSyncSections(current.pendingSections, sections)
        }
    }

    override suspend fun markPending(sections: Set<CloudSyncSection>, reason: String) {
        // Same early return as clearPending: an empty set is not recorded.
        if (sections.isEmpty()) return
        updateState(reason) { current ->
            mergePendingCloudSyncSections(current.pendingSections, sections)
        }
    }

    override suspend fun recordPullResult(success: Boolean, errorMessage: String?) {
        recordSyncResult(
            reason = if (success) "cloud_sync_pull_success" else "cloud_sync_pull_failed",
            updatePull = true,
            success = success,
            errorMessage = errorMessage
        )
    }

    override suspend fun recordUploadResult(success: Boolean, errorMessage: String?) {
        recordSyncResult(
            reason = if (success) "cloud_sync_upload_success" else "cloud_sync_upload_failed",
            updatePull = false,
            success = success,
            errorMessage = errorMessage
        )
    }

    private suspend fun recordSyncResult(
        reason: String,
        updatePull: Boolean,
        success: Boolean,
        errorMessage: String?
    ) {
        withContext(Dispatchers.IO) {
            synchronized(writeLock) {
                val current = readState()
                val now = System.currentTimeMillis()
                // Example: a failed upload with a message sets lastUpload and lastError to now,
                // keeps lastPull, and cuts the message to 240 characters. A success keeps the
                // earlier error time and message, so only clearLastError resets them.
                writeState(
                    current.copy(
                        updatedAtEpochMillis = now,
                        lastReason = reason,
                        lastPullAtEpochMillis = if (updatePull) now else current.lastPullAtEpochMillis,
                        lastUploadAtEpochMillis = if (updatePull) current.lastUploadAtEpochMillis else now,
                        lastErrorAtEpochMillis = if (success) current.lastErrorAtEpochMillis else now,
                        lastErrorMessage = if (success) current.lastErrorMessage else errorMessage?.take(240)
                    )
                )
            }
        }
    }

    /**
     * Only pendingSections, updatedAt and lastReason change here; the pull, upload and error
     * fields carry over from the current state. The transform receives the full state just read
     * under the lock.
     */
    private suspend fun updateState(
        reason: String,
        transform: (CloudSyncJournalState) -> Set<CloudSyncSection>
    ) {
        withContext(Dispatchers.IO) {
            synchronized(writeLock) {
                val current = readState()
                val pendingSections = transform(current)
                val next = current.copy(
                    pendingSections = pendingSections,
                    updatedAtEpochMillis = System.currentTimeMillis(),
                    lastReason = reason
                )
                writeState(next)
            }
        }
    }

    /**
     * Missing keys read back as 0L or null, which is how an empty journal appears.
     */
    private fun readState(): CloudSyncJournalState = CloudSyncJournalState(
        pendingSections = cloudSyncSectionsFromStorageString(
            preferences.getString(KEY_PENDING_SECTIONS, null)
        ),
        updatedAtEpochMillis = preferences.getLong(KEY_UPDATED_AT, 0L),
        lastReason = preferences.getString(KEY_LAST_REASON, null),
        lastPullAtEpochMillis = preferences.getLong(KEY_LAST_PULL_AT, 0L),
        lastUploadAtEpochMillis = preferences.getLong(KEY_LAST_UPLOAD_AT, 0L),
        lastErrorAtEpochMillis = preferences.getLong(KEY_LAST_ERROR_AT, 0L),
        lastErrorMessage = preferences.getString(KEY_LAST_ERROR_MESSAGE, null)
    )

    private fun writeState(state: CloudSyncJournalState) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next readState under the lock already sees this write.
        preferences.edit()
            .putString(KEY_PENDING_SECTIONS, state.pendingSections.toCloudSyncSectionStorageString())
            .putLong(KEY_UPDATED_AT, state.updatedAtEpochMillis)
            .putString(KEY_LAST_REASON, state.lastReason)
            .putLong(KEY_LAST_PULL_AT, state.lastPullAtEpochMillis)
            .putLong(KEY_LAST_UPLOAD_AT, state.lastUploadAtEpochMillis)
            .putLong(KEY_LAST_ERROR_AT, state.lastErrorAtEpochMillis)
            .putString(KEY_LAST_ERROR_MESSAGE, state.lastErrorMessage)
            .apply()
        // The flow is set only after the preferences edit, so subscribers get a value that a fresh
        // readState would also return.
        mutableState.value = state
    }

    private companion object {
        /**
         * These names identify stored data, so renaming one makes the repository lose that value
         * on the next read.
         */
        const val PREFS_NAME = "cloud_sync_journal"
        const val KEY_PENDING_SECTIONS = "pending_sections"
        const val KEY_UPDATED_AT = "updated_at"
        const val KEY_LAST_REASON = "last_reason"
        const val KEY_LAST_PULL_AT = "last_pull_at"
        const val KEY_LAST_UPLOAD_AT = "last_upload_at"
        const val KEY_LAST_ERROR_AT = "last_error_at"
        const val KEY_LAST_ERROR_MESSAGE = "last_error_message"
    }
}
