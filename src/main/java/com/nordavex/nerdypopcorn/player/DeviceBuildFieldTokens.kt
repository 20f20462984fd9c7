/*
 * Splits seven build-info fields into token lists once, at construction. It then answers whether
 * any field holds one of the given tokens, or holds an exact run of consecutive tokens.
 */
package com.nordavex.nerdypopcorn.player

internal class DeviceBuildFieldTokens(deviceInfo: PlaybackDeviceBuildInfo) {
    private val fields = listOf(
        deviceInfo.manufacturer,
        deviceInfo.model,
        deviceInfo.brand,
        deviceInfo.device,
        deviceInfo.product,
        deviceInfo.hardware,
        deviceInfo.board,
    ).map(::tokensForDeviceField)

    fun hasAnyExactToken(vararg candidates: String): Boolean {
        val expected = candidates.toSet()
        // Matching is exact equality against the tokens that tokensForDeviceField produced, with
        // no partial or substring matches.
        return fields.any { tokens -> tokens.any(expected::contains) }
    }

    /**
     * The tokens must be adjacent, in order and inside one field, e.g. phrase ("x","y") matches
     * tokens [w, x, y] but not [x, w, y].
     */
    fun hasExactPhrase(vararg phrase: String): Boolean {
        return fields.any { tokens ->
            tokens.indices.any { startIndex ->
                startIndex + phrase.size <= tokens.size &&
                    phrase.indices.all { offset -> tokens[startIndex + offset] == phrase[offset] }
            }
        }
    }
}
