package com.nordavex.nerdypopcorn.util

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Parental-control PINs are stored only as a salted PBKDF2 hash; the PIN itself is never kept.
 */
object PinHasher {
    private const val ITERATIONS = 10_000
    private const val KEY_BITS = 256

    /** A PIN is 4 to 8 digits. */
    fun isValidPinFormat(pin: String): Boolean = pin.length in 4..8 && pin.all { it in '0'..'9' }

    fun newSalt(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.toHex()
    }

    fun hash(pin: String, salt: String): String {
        val spec = PBEKeySpec(pin.toCharArray(), salt.toByteArray(Charsets.UTF_8), ITERATIONS, KEY_BITS)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded.toHex()
    }

    /** False when no PIN is stored. */
    fun verify(pin: String, pinHash: String, pinSalt: String): Boolean {
        if (pinHash.isBlank() || pinSalt.isBlank() || !isValidPinFormat(pin)) return false
        return MessageDigest.isEqual(hash(pin, pinSalt).toByteArray(), pinHash.toByteArray())
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
}
