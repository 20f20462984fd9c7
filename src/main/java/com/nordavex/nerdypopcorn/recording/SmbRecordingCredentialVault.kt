/*
 * Keeps one SMB password per id in private shared preferences as two Base64 entries: the GCM IV
 * under id plus "_iv" and the ciphertext under id plus "_payload". put encrypts with an AES key
 * held in the Android keystore, and key() creates that key on first use. get decrypts with the
 * same key and the stored IV. removeAllExcept works out ids from the stored key suffixes and
 * deletes each pair whose id is not in the retained set.
 */
package com.nordavex.nerdypopcorn.recording

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class SmbRecordingCredentialVault(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A credential counts as present only when both entries exist, so a lone IV or a lone payload
     * reads as absent.
     */
    fun contains(id: String): Boolean =
        preferences.contains(id + IV_SUFFIX) &&
            preferences.contains(id + PAYLOAD_SUFFIX)

    // Returns null when nothing is stored or the stored payload cannot be decrypted.
    fun get(id: String): SmbRecordingCredentials? {
        val encodedIv = preferences.getString(id + IV_SUFFIX, null) ?: return null
        val encodedPayload = preferences.getString(id + PAYLOAD_SUFFIX, null) ?: return null
        return runCatching {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                Cipher.DECRYPT_MODE,
                key(),
                GCMParameterSpec(GCM_TAG_LENGTH_BITS, Base64.decode(encodedIv, Base64.NO_WRAP)),
            )
            val decrypted = cipher.doFinal(Base64.decode(encodedPayload, Base64.NO_WRAP))
            // Only the password is stored, so the credentials object is rebuilt from the decrypted
            // bytes alone.
            SmbRecordingCredentials(password = String(decrypted, Charsets.UTF_8))
        }.getOrNull()
    }

    fun put(id: String, credentials: SmbRecordingCredentials) {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed, so the keystore cipher makes a fresh random IV on each call; it is read
        // back from cipher.iv and must be saved beside the payload.
        cipher.init(Cipher.ENCRYPT_MODE, key())
        val encrypted = cipher.doFinal(credentials.password.toByteArray(Charsets.UTF_8))
        // Both entries go in one edit, and commit() writes them synchronously before put returns.
        preferences.edit()
            .putString(id + IV_SUFFIX, Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
            .putString(id + PAYLOAD_SUFFIX, Base64.encodeToString(encrypted, Base64.NO_WRAP))
            .commit()
    }

    fun remove(id: String) {
        preferences.edit()
            .remove(id + IV_SUFFIX)
            .remove(id + PAYLOAD_SUFFIX)
            .commit()
    }

    fun removeAllExcept(retainedIds: Set<String>) {
        // Ids come from either suffix, and distinct() merges the two keys of one id; for example,
        // keys a_iv and a_payload give the single id a.
        val storedIds = preferences.all.keys
            .mapNotNull { key ->
                when {
                    key.endsWith(IV_SUFFIX) -> key.removeSuffix(IV_SUFFIX)
                    key.endsWith(PAYLOAD_SUFFIX) -> key.removeSuffix(PAYLOAD_SUFFIX)
                    else -> null
                }
            }
            .distinct()
        // remove deletes both entries, so a pair that has only one half left is also cleared.
        storedIds.filterNot(retainedIds::contains).forEach(::remove)
    }

    // Loads the AES key from the Android keystore, generating it on first use.
    private fun key(): SecretKey {
        val androidKeyStore = KeyStore.getInstance(KEYSTORE)
        androidKeyStore.load(null)
        (androidKeyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            KEYSTORE,
        )
        // The GCM block mode and no padding here match TRANSFORMATION, which is the only cipher
        // form this class uses with the key.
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
        const val PREFS_NAME = "nerdy_recording_smb_vault"

        const val KEYSTORE = "AndroidKeyStore"
        const val KEY_ALIAS = "nerdy_recording_smb_v1"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val GCM_TAG_LENGTH_BITS = 128
        const val IV_SUFFIX = "_iv"
        const val PAYLOAD_SUFFIX = "_payload"
    }
}
