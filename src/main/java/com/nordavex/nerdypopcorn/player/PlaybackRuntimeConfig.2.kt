package com.nordavex.nerdypopcorn.player

/**
 * Lowercases and splits on any run of non-alphanumerics, dropping empty pieces, so
 * "RK3588-Board_v2" gives rk3588, board, v2.
 */
internal fun tokensForDeviceField(value: String): List<String> =
    value.lowercase()
        .split(Regex("[^a-z0-9]+"))
        .filter(String::isNotBlank)

internal val KNOWN_ROCKCHIP_SOC_TOKENS = setOf("rk3228", "rk3328", "rk3399", "rk3566", "rk3568", "rk3588")
internal val KNOWN_MEDIATEK_SOC_TOKENS = setOf("mt5895", "mt5896", "mt8581", "mt8695", "mt8696", "mt8697")

private const val STANDARD_BUFFER_HEAP_FRACTION = 0.25
private const val CONSTRAINED_BUFFER_HEAP_FRACTION = 0.1875
/**
 * Floor of 16 MiB (16 shl 20 = 16,777,216 bytes).
 */
private const val MINIMUM_PLAYBACK_BUFFER_BYTES = 16 shl 20
