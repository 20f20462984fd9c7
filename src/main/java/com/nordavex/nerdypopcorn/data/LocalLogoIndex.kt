package com.nordavex.nerdypopcorn.data

data class LocalLogoIndex(
    private val exactByName: Map<String, String>,
    private val compactByName: Map<String, String>,
) {
    fun find(channelName: String, allowCompactMatch: Boolean): String? {
        // An exact key match always wins over a compact one.
        exactByName[logoExactKey(channelName)]?.let { return it }
        // When compact matching is off, a name with no exact match gets no logo.
        if (!allowCompactMatch) return null
        return compactByName[logoCompactKey(channelName)]
    }

    companion object {
        val Empty = LocalLogoIndex(emptyMap(), emptyMap())
    }
}
