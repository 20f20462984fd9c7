/*
 * Keeps the recording destination (a document tree, an SMB share or the default destination) and
 * an editable SMB form draft in private SharedPreferences. Each is mirrored into a StateFlow that
 * is seeded from storage at construction and replaced after every write. SMB passwords never enter
 * the preferences; they live in a SmbRecordingCredentialVault keyed by credential id. The draft is
 * read and updated with the fixed id "recording-smb-default", while each selected SMB destination
 * gets a fresh random id. The active SMB location is stored as dot-joined Base64 fields and
 * decoded on startup.
 */
package com.nordavex.nerdypopcorn.recording

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Persists the selected recording destination and the SMB draft; SMB passwords are kept in the credential vault. */
class RecordingDestinationStore(context: Context) {
    private val appContext = context.applicationContext

    private val preferences = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val smbCredentialVault = SmbRecordingCredentialVault(context = appContext)

    /**
     * Initializer order matters: readSelected and readSmbDraft need preferences, and
     * mutableSmbPasswordSaved reads mutableSmbDraft, so these fields must stay below the ones they
     * read.
     */
    private val mutableDestination = MutableStateFlow(value = readSelected())
    val destination: StateFlow<RecordingDestination> = mutableDestination.asStateFlow()

    private val mutableSmbDraft = MutableStateFlow(value = readSmbDraft())
    val smbDraft: StateFlow<SmbRecordingLocation> = mutableSmbDraft.asStateFlow()

    private val mutableSmbPasswordSaved = MutableStateFlow(
        value = smbCredentialVault.contains(id = mutableSmbDraft.value.credentialId),
    )
    val smbPasswordSaved: StateFlow<Boolean> = mutableSmbPasswordSaved.asStateFlow()

    fun selected(): RecordingDestination = mutableDestination.value

    /**
     * Drops the tree URI and display name but leaves KEY_ACTIVE_SMB and the draft keys in place.
     * readSelected ignores the active SMB entry unless the kind is Smb.
     */
    fun selectInternal() {
        preferences.edit()
            .putString(KEY_KIND, RecordingDestinationKind.Internal.name)
            .remove(KEY_TREE_URI)
            .remove(KEY_DISPLAY_NAME)
            .apply()
        mutableDestination.value = RecordingDestination()
    }

    fun selectDocumentTree(uri: Uri, displayName: String) {
        val destination = RecordingDestination(
            kind = RecordingDestinationKind.DocumentTree,
            treeUri = uri.toString(),
            displayName = displayName.trim().ifBlank { "External storage" },
        )
        preferences.edit()
            .putString(KEY_KIND, RecordingDestinationKind.DocumentTree.name)
            .putString(KEY_TREE_URI, destination.treeUri)
            .putString(KEY_DISPLAY_NAME, destination.displayName)
            .apply()
        mutableDestination.value = destination
    }

    internal fun selectSmb(location: SmbRecordingLocation) {
        // The draft id is forced so the password lookup below reads the draft's vault entry,
        // whatever credentialId the caller passed.
        val normalized = location.normalized.copy(credentialId = "recording-smb-default")
        // With a blank username smbCredentials yields an empty password, so this throws only when
        // a username is set and no password is saved under the draft id.
        val credentials = smbCredentials(location = normalized) ?: throw IllegalArgumentException(
            "Enter the SMB password before using this recording location.",
        )
        // A new random id per selection gives the active destination its own copy of the password.
        // Later saving or clearing of the draft password leaves it untouched. Older ids stay in
        // the vault until pruneSmbCredentials or forgetSmb removes them.
        val stored = normalized.copy(
            credentialId = "recording-smb-${UUID.randomUUID()}",
        )
        // The checks above and here run before any write, so a rejected location leaves the vault,
        // draft and preferences unchanged.
        stored.validationError?.let { error -> throw IllegalArgumentException(error) }
        // The vault is written before the preferences commit, so the stored id has a password by
        // the time the destination points at it.
        smbCredentialVault.put(id = stored.credentialId, credentials = credentials)
        updateSmbDraft(updated = normalized)
        val destination = RecordingDestination(
            kind = RecordingDestinationKind.Smb,
            smbLocation = stored,
            displayName = stored.displayName,
        )
        // commit writes synchronously, unlike apply in the other selectors. The draft keys are
        // kept, so the form can differ from the active location.
        preferences.edit()
            .putString(KEY_KIND, RecordingDestinationKind.Smb.name)
            .putString(KEY_ACTIVE_SMB, encode(location = stored))
            .remove(KEY_TREE_URI)
            .putString(KEY_DISPLAY_NAME, destination.displayName)
            .commit()
        mutableDestination.value = destination
    }

    fun updateSmbDraft(updated: SmbRecordingLocation) {
        val normalized = updated.normalized
        preferences.edit()
            .putString(KEY_SMB_HOST, normalized.host)
            .putInt(KEY_SMB_PORT, normalized.port)
            .putString(KEY_SMB_SHARE, normalized.share)
            .putString(KEY_SMB_DIRECTORY, normalized.directory)
            .putString(KEY_SMB_USERNAME, normalized.username)
            .putString(KEY_SMB_DOMAIN, normalized.domain)
            .commit()
        // The credentialId from the caller is not persisted. The draft always carries the fixed
        // id, and the saved flag is re-read from the vault for that id.
        val draft = normalized.copy(credentialId = "recording-smb-default")
        mutableSmbDraft.value = draft
        mutableSmbPasswordSaved.value = smbCredentialVault.contains(id = draft.credentialId)
    }

    /**
     * A blank username skips the vault and returns an empty password. Otherwise null means nothing
     * is stored under location.credentialId.
     */
    internal fun smbCredentials(location: SmbRecordingLocation): SmbRecordingCredentials? =
        if (location.username.isBlank()) {
            SmbRecordingCredentials(password = "")
        } else {
            smbCredentialVault.get(id = location.credentialId)
        }

    /**
     * Writes under the draft's id only; an active SMB destination keeps the password copied when
     * it was selected.
     */
    fun saveSmbPassword(password: String) {
        smbCredentialVault.put(
            id = mutableSmbDraft.value.credentialId,
            credentials = SmbRecordingCredentials(password = password),
        )
        mutableSmbPasswordSaved.value = true
    }

    fun clearSmbPassword() {
        smbCredentialVault.remove(id = mutableSmbDraft.value.credentialId)
        mutableSmbPasswordSaved.value = false
    }

    /**
     * Forgets the saved SMB endpoint, its form state and all stored SMB
     * credentials, falling back to internal storage if SMB was selected.
     */
    internal fun forgetSmb() {
        // An empty retained set empties the vault entirely, including the active destination's
        // entry.
        smbCredentialVault.removeAllExcept(emptySet())
        mutableSmbPasswordSaved.value = false
        preferences.edit()
            .remove(KEY_SMB_HOST)
            .remove(KEY_SMB_PORT)
            .remove(KEY_SMB_SHARE)
            .remove(KEY_SMB_DIRECTORY)
            .remove(KEY_SMB_USERNAME)
            .remove(KEY_SMB_DOMAIN)
            .remove(KEY_ACTIVE_SMB)
            .commit()
        mutableSmbDraft.value = SmbRecordingLocation()
        // Only an SMB selection is replaced; a selected document tree stays as it is.
        if (mutableDestination.value.kind == RecordingDestinationKind.Smb) selectInternal()
    }

    /**
     * Removes stored credentials other than the referenced ones, the SMB draft's
     * and the active destination's.
     */
    internal fun pruneSmbCredentials(referencedCredentialIds: Set<String>) {
        // This is null when the destination is not SMB, and listOfNotNull then adds nothing.
        val active = mutableDestination.value.smbLocation?.credentialId
        smbCredentialVault.removeAllExcept(
            retainedIds = referencedCredentialIds +
                "recording-smb-default" +
                listOfNotNull(active),
        )
    }

    /**
     * A missing or unknown kind string goes to the else branch. That branch still restores a
     * document tree if a non-blank URI is stored, otherwise the default destination.
     */
    private fun readSelected(): RecordingDestination = when (
        preferences.getString(KEY_KIND, null)
            ?.let { value -> runCatching { RecordingDestinationKind.valueOf(value) }.getOrNull() }
    ) {
        RecordingDestinationKind.Smb -> readActiveSmbDestination() ?: RecordingDestination()
        else -> preferences.getString(KEY_TREE_URI, null)?.takeIf { it.isNotBlank() }
            ?.let { treeUri ->
                RecordingDestination(
                    kind = RecordingDestinationKind.DocumentTree,
                    treeUri = treeUri,
                    displayName = preferences.getString(KEY_DISPLAY_NAME, null)
                        ?.takeIf { it.isNotBlank() } ?: "External storage",
                )
            } ?: RecordingDestination()
    }

    /**
     * The defaults are port 445 and directory "Nerdy Popcorn". The elvis covers a null getString
     * result.
     */
    private fun readSmbDraft(): SmbRecordingLocation = SmbRecordingLocation(
        host = preferences.getString(KEY_SMB_HOST, "").orEmpty(),
        port = preferences.getInt(KEY_SMB_PORT, 445),
        share = preferences.getString(KEY_SMB_SHARE, "").orEmpty(),
        directory = preferences.getString(KEY_SMB_DIRECTORY, "Nerdy Popcorn")
            ?: "Nerdy Popcorn",
        username = preferences.getString(KEY_SMB_USERNAME, "").orEmpty(),
        domain = preferences.getString(KEY_SMB_DOMAIN, "").orEmpty(),
        credentialId = "recording-smb-default",
    ).normalized

    private fun readActiveSmbDestination(): RecordingDestination? {
        val stored = preferences.getString(KEY_ACTIVE_SMB, null) ?: return null
        // An undecodable or invalid location counts as absent, so readSelected falls back to the
        // default destination.
        val location = decodeSmbLocation(stored = stored)
            ?.takeIf(SmbRecordingLocation::isValid) ?: return null
        return RecordingDestination(
            kind = RecordingDestinationKind.Smb,
            smbLocation = location,
            displayName = location.displayName,
        )
    }

    /**
     * Each field is Base64-encoded on its own; Base64 output contains no dot, so a dot inside a
     * value cannot clash with the separator. For example, host "nas" becomes "bmFz", and seven
     * fields give six dots.
     */
    private fun encode(location: SmbRecordingLocation): String = listOf(
        location.host,
        location.port.toString(),
        location.share,
        location.directory,
        location.username,
        location.domain,
        location.credentialId,
    ).joinToString(separator = ENCODE_SEPARATOR) { value ->
        Base64.encodeToString(
            value.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP,
        )
    }

    /**
     * Malformed Base64, a wrong field count or a non-numeric port all throw inside runCatching and
     * yield null.
     */
    private fun decodeSmbLocation(stored: String): SmbRecordingLocation? = runCatching {
        val parts = stored.split(ENCODE_SEPARATOR)
            .map { value -> String(Base64.decode(value, Base64.NO_WRAP)) }
        // The parts must come back in exactly the seven-field order that encode writes.
        require(parts.size == 7)
        SmbRecordingLocation(
            host = parts[0],
            port = parts[1].toInt(),
            share = parts[2],
            directory = parts[3],
            username = parts[4],
            domain = parts[5],
            credentialId = parts[6],
        ).normalized
    }.getOrNull()

    /**
     * These are keys of one private preferences file. The draft fields and KEY_ACTIVE_SMB are
     * stored apart so editing the form never changes the selected destination.
     */
    private companion object {
        const val PREFS_NAME = "nerdy_recording_destination"
        const val KEY_KIND = "kind"
        const val KEY_TREE_URI = "tree_uri"
        const val KEY_DISPLAY_NAME = "display_name"
        const val KEY_ACTIVE_SMB = "active_smb"
        const val KEY_SMB_HOST = "smb_host"
        const val KEY_SMB_PORT = "smb_port"
        const val KEY_SMB_SHARE = "smb_share"
        const val KEY_SMB_DIRECTORY = "smb_directory"
        const val KEY_SMB_USERNAME = "smb_username"
        const val KEY_SMB_DOMAIN = "smb_domain"
        const val ENCODE_SEPARATOR = "."
    }
}
