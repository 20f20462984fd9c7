/*
 * Remembers the last non-empty category option list and its key for reuse. publish stores a
 * non-empty list and otherwise defers to restore. restore hands back the remembered list when the
 * key matches exactly, or when both flags and projectionFingerprint agree. projectionFingerprint
 * keeps one cached hash of its latest inputs.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class GuideCategoryMenuMemory {
    private var key: GuideCategoryMenuKey? = null
    private var options: List<GuideCategoryOption> = emptyList()
    private var fingerprintInputs: List<Any?>? = null
    private var fingerprint: Int = 0

    // Recomputes the hash only when an input changed by identity.
    internal fun projectionFingerprint(inputs: List<Any?>): Int =
        when {
            // On the first call fingerprintInputs is null, so the size check fails and the hash is
            // computed.
            fingerprintInputs?.size != inputs.size -> {
                fingerprint = inputs.hashCode()
                fingerprintInputs = inputs
                fingerprint
            }
            // Equal but freshly built elements still force a rehash.
            inputs.indices.any { fingerprintInputs?.get(it) !== inputs[it] } -> {
                fingerprint = inputs.hashCode()
                fingerprintInputs = inputs
                fingerprint
            }
            else -> fingerprint
        }

    internal fun matches(key: GuideCategoryMenuKey): Boolean =
        this.key == key && options.isNotEmpty()

    internal fun publish(
        key: GuideCategoryMenuKey,
        replacement: List<GuideCategoryOption>
    ): List<GuideCategoryOption> =
        if (replacement.isEmpty()) {
            restore(key)
        } else {
            this.key = key
            options = replacement
            replacement
        }

    internal fun restore(key: GuideCategoryMenuKey): List<GuideCategoryOption> {
        if (options.isEmpty()) return emptyList()
        val rememberedKey = this.key ?: return emptyList()
        val compatibleGeneration =
            rememberedKey.multiPlaylistEnabled == key.multiPlaylistEnabled &&
                rememberedKey.fullAccessEnabled == key.fullAccessEnabled &&
                rememberedKey.projectionFingerprint == key.projectionFingerprint
        // A key differing only in sourceId or catalog identities still gets the options.
        return if (rememberedKey == key || compatibleGeneration) options else emptyList()
    }
}
