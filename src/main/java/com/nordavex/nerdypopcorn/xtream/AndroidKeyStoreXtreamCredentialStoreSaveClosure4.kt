/*
 * Saves credentials for one source, naming every preference key through sourceKey with the source
 * id, so several sources can sit side by side in the same prefs. Otherwise it mirrors the
 * unprefixed save: sanitize, encrypt the password into ciphertext plus IV, write every field and
 * apply.
 */
package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.CoroutineScope

internal class AndroidKeyStoreXtreamCredentialStoreSaveClosure4(
    private val credentials: XtreamCredentials,
    private val store: AndroidKeyStoreXtreamCredentialStore,
    private val sourceId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(store) {
            val safe = credentials.sanitized()
            val encrypted = encrypt(safe.password)
            // Every field, including the password ciphertext and IV and the content selection, is
            // keyed by the same sourceId in one editor. A value is then found only by looking it
            // up with that id.
            prefs.edit()
                .putString(sourceKey(sourceId, "server_url"), safe.serverUrl)
                .putString(sourceKey(sourceId, "username"), safe.username)
                .putString(sourceKey(sourceId, "password_ciphertext"), encrypted.cipherText)
                .putString(sourceKey(sourceId, "password_iv"), encrypted.iv)
                .putString(sourceKey(sourceId, "source_type"), safe.sourceType.name)
                .putString(sourceKey(sourceId, "playlist_url"), safe.playlistUrl)
                .putString(sourceKey(sourceId, "epg_url"), safe.epgUrl)
                .putString(sourceKey(sourceId, "user_agent"), safe.userAgent)
                .putString(sourceKey(sourceId, "request_headers"), safe.requestHeaders)
                .putString(sourceKey(sourceId, "live_stream_format"), safe.liveStreamFormat.name)
                .applyContentSelection(sourceId, safe.contentSelection)
                .apply()
        }
    }
}
