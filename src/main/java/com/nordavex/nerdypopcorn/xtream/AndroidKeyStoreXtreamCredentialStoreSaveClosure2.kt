/*
 * Saves one set of Xtream credentials under fixed, unprefixed preference keys, turning the
 * password into ciphertext and an IV first so the plaintext password is never written. The work
 * runs as a suspend lambda against the store's encrypt helper and prefs.
 */
package com.nordavex.nerdypopcorn.xtream

import kotlinx.coroutines.CoroutineScope

internal class AndroidKeyStoreXtreamCredentialStoreSaveClosure2(
    private val credentials: XtreamCredentials,
    private val store: AndroidKeyStoreXtreamCredentialStore,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(store) {
            val safe = credentials.sanitized()
            val encrypted = encrypt(safe.password)
            // All values go through one editor and are applied together, including the content
            // selection, which gets a null source id here.
            prefs.edit()
                .putString("server_url", safe.serverUrl)
                .putString("username", safe.username)
                .putString("password_ciphertext", encrypted.cipherText)
                .putString("password_iv", encrypted.iv)
                .putString("source_type", safe.sourceType.name)
                .putString("playlist_url", safe.playlistUrl)
                .putString("epg_url", safe.epgUrl)
                .putString("user_agent", safe.userAgent)
                .putString("request_headers", safe.requestHeaders)
                .putString("live_stream_format", safe.liveStreamFormat.name)
                .applyContentSelection(null, safe.contentSelection)
                .apply()
        }
    }
}
