/*
 * Tracks per profile a local revision counter and the highest acknowledged revision, so a profile
 * is pending while revision exceeds acknowledgement. markPending bumps the counter and can set a
 * configuration flag, and acknowledge records progress, clearing the flag once it catches up. With
 * SharedPreferences every read comes from storage and writes commit synchronously; otherwise the
 * maps hold state. Every method locks on the instance.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException

class ManagedSetupPendingUpload(
    private val preferences: SharedPreferences? = null,
) {
    /**
     * In-memory fallbacks that are read only when no preferences were given, though writes always
     * update them.
     */
    private val revisions = mutableMapOf<String, Long>()
    private val acknowledged = mutableMapOf<String, Long>()
    private val configurationPending = mutableSetOf<String>()

    @Synchronized
    fun revision(profileId: String): Long =
        preferences?.getLong("revision:$profileId", 0L) ?: (revisions[profileId] ?: 0L)

    @Synchronized
    fun isPending(profileId: String): Boolean {
        val pending = revision(profileId)
        val approved = preferences?.getLong("ack:$profileId", 0L) ?: (acknowledged[profileId] ?: 0L)
        return pending > approved
    }

    @Synchronized
    fun includesConfiguration(profileId: String): Boolean =
        preferences?.getBoolean("configuration:$profileId", false) ?: configurationPending.contains(profileId)

    @Synchronized
    fun markPending(profileId: String, includeConfiguration: Boolean = false): Long {
        val next = revision(profileId) + 1L
        // The configuration flag is sticky: later bumps without it keep it set until acknowledge
        // reaches the current revision.
        val changesServer = includeConfiguration || includesConfiguration(profileId)
        // Committing before touching the maps means a failed commit throws with in-memory state
        // unchanged.
        preferences?.edit()
            ?.putLong("revision:$profileId", next)
            ?.putBoolean("configuration:$profileId", changesServer)
            ?.let { if (!it.commit()) throw IOException("Could not persist saved-setup sync status") }
        if (changesServer) configurationPending += profileId
        revisions[profileId] = next
        return next
    }

    @Synchronized
    @Throws(IOException::class)
    fun acknowledge(profileId: String, revision: Long) {
        val current = revision(profileId)
        // Clamped to the counter. With revision 2, acknowledge(1) stores 1, so the profile stays
        // pending with its flag kept, while acknowledge(5) stores 2, clearing pending and the
        // flag.
        val approved = revision.coerceAtMost(current)
        preferences?.edit()?.putLong("ack:$profileId", approved)
            ?.let { if (!it.commit()) throw IOException("Could not persist saved-setup sync status") }
        acknowledged[profileId] = approved
        if (approved == revision(profileId)) {
            preferences?.edit()?.putBoolean("configuration:$profileId", false)
                ?.let { if (!it.commit()) throw IOException("Could not persist saved-setup sync status") }
            configurationPending -= profileId
        }
    }

    companion object {
        fun persistent(context: Context): ManagedSetupPendingUpload =
            ManagedSetupPendingUpload(
                context.applicationContext.getSharedPreferences("managed_setup_pending_upload", Context.MODE_PRIVATE)
            )
    }
}
