/*
 * Stores each recording's stream details as AES-GCM encrypted JSON in private shared preferences.
 * put serializes the secret, encrypts it with the keystore key that key() fetches or creates, and
 * writes the IV and the ciphertext under the secret id plus _iv and _payload. get reverses this,
 * and remove deletes both entries. The two entries belong together: get needs both and returns
 * null otherwise.
 */
package com.nordavex.nerdypopcorn.recording

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the stream details of each recording (URLs, user agent, headers) AES-GCM encrypted under
 * its secret id, with the key held in the Android keystore, so provider credentials in stream URLs
 * are never stored in plain text.
 */
internal class RecordingSourceVault(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun put(secretId: String, secret: RecordingSourceSecret) {
        // A null userAgent is dropped by JSONObject.put, so get reads it back as null through
        // isNull.
        val json = JSONObject()
            .put("streamUrl", secret.streamUrl)
            .put("fallbackStreamUrls", JSONArray(secret.fallbackStreamUrls))
            .put("userAgent", secret.userAgent)
            .put("headers", JSONObject(secret.headers))
        // No IV is passed, so the provider generates a fresh one on each init. It is read back
        // from cipher.iv and stored beside the payload because decryption needs it.
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key())
        val encrypted = cipher.doFinal(json.toString().toByteArray(Charsets.UTF_8))
        // commit writes synchronously, so both entries are saved when put returns.
        preferences.edit()
            .putString(secretId + IV_SUFFIX, Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
            .putString(secretId + PAYLOAD_SUFFIX, Base64.encodeToString(encrypted, Base64.NO_WRAP))
            .commit()
    }

    /** Null when nothing is stored or the payload can no longer be decrypted. */
    fun get(secretId: String): RecordingSourceSecret? {
        val encodedIv = preferences.getString(secretId + IV_SUFFIX, null) ?: return null
        val encodedPayload = preferences.getString(secretId + PAYLOAD_SUFFIX, null) ?: return null
        // Any failure, such as a missing key, a tag mismatch from altered data or malformed JSON,
        // makes get return null instead of throwing.
        return runCatching {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                Cipher.DECRYPT_MODE,
                key(),
                GCMParameterSpec(GCM_TAG_LENGTH_BITS, Base64.decode(encodedIv, Base64.NO_WRAP)),
            )
            val json = JSONObject(String(cipher.doFinal(Base64.decode(encodedPayload, Base64.NO_WRAP)), Charsets.UTF_8))
            val fallbacks = json.optJSONArray("fallbackStreamUrls")
            val headers = json.optJSONObject("headers")
            RecordingSourceSecret(
                streamUrl = json.getString("streamUrl"),
                fallbackStreamUrls = List(fallbacks?.length() ?: 0) { index -> fallbacks!!.getString(index) },
                userAgent = if (json.isNull("userAgent")) null else json.optString("userAgent"),
                headers = headers?.keys()?.asSequence()?.associateWith { name -> headers.getString(name) }.orEmpty(),
            )
        }.getOrNull()
    }

    fun remove(secretId: String) {
        preferences.edit()
            .remove(secretId + IV_SUFFIX)
            .remove(secretId + PAYLOAD_SUFFIX)
            .commit()
    }

    private fun key(): SecretKey {
        val androidKeyStore = KeyStore.getInstance(KEYSTORE)
        androidKeyStore.load(null)
        (androidKeyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
        // Declares GCM without padding to match TRANSFORMATION, for both encryption and
        // decryption.
        generator.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build(),
        )
        return generator.generateKey()
    }

    private companion object {
        const val PREFS_NAME = "nerdy_recording_sources"
        const val KEYSTORE = "AndroidKeyStore"
        const val KEY_ALIAS = "nerdy_recording_sources_v1"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        /**
         * A 128-bit authentication tag is expected when a payload is decrypted.
         */
        const val GCM_TAG_LENGTH_BITS = 128
        const val IV_SUFFIX = "_iv"
        const val PAYLOAD_SUFFIX = "_payload"
    }
}
