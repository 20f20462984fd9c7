/*
 * Remembers which origin HLS manifest each cross-host edge manifest came from, so that a 403 from
 * the edge can be answered with a refreshed origin URL. Redirects and successful loads store the
 * edge identity against the origin, minus its signed edge query. A later rejection looks that
 * origin up and hands it back at most once per signed token. Both collections are capped, and
 * every public method locks the same instance.
 */
package com.nordavex.nerdypopcorn.player

import java.io.IOException

internal class HlsManifestEdgeRefreshRegistry {
    /**
     * Access order is true, so a read in originForRejectedEdge also moves the entry to the end and
     * delays its eviction.
     */
    private val originsByEdgeManifest = LinkedHashMap<String, String>(MAX_MANIFESTS, 0.75f, true)
    private val renewedTokenKeys = LinkedHashSet<String>()

    @Synchronized
    fun recordRedirect(originUri: String, edgeUri: String) {
        // Only host changes are kept, compared case-insensitively; if both hosts are null, equals
        // returns true and nothing is stored.
        if (!originUri.isHlsManifest() || originUri.hostOrNull().equals(edgeUri.hostOrNull(), ignoreCase = true)) return
        originsByEdgeManifest[edgeUri.manifestIdentity()] = originUri.withoutSignedEdgeQuery()
        trimToCapacity()
    }

    @Synchronized
    fun recordSuccessfulManifest(requestedUri: String, resolvedUri: String) = recordRedirect(requestedUri, resolvedUri)

    @Synchronized
    fun originForRejectedEdge(edgeUri: String, error: IOException): String? {
        if (error.providerHttpStatus() != HTTP_FORBIDDEN) return null
        val origin = originsByEdgeManifest[edgeUri.manifestIdentity()]
            ?: return null
        val tokenKey = edgeUri.signedTokenIdentity()
        // add returns false for a token key already held, so a repeated 403 on the same signed URL
        // yields null until that key is trimmed away.
        if (!renewedTokenKeys.add(tokenKey)) return null
        trimToCapacity()
        return origin.withHlsRefreshParametersFrom(edgeUri)
    }

    // Drops the least recently used entries once the limits are exceeded.
    private fun trimToCapacity() {
        while (originsByEdgeManifest.size > MAX_MANIFESTS) {
            originsByEdgeManifest.entries.iterator().apply {
                if (hasNext()) {
                    next()
                    remove()
                }
            }
        }
        while (renewedTokenKeys.size > MAX_RENEWED_TOKENS) {
            renewedTokenKeys.iterator().apply {
                if (hasNext()) {
                    next()
                    remove()
                }
            }
        }
    }

    private companion object {
        const val MAX_MANIFESTS = 16
        const val MAX_RENEWED_TOKENS = 32
        const val HTTP_FORBIDDEN = 403
    }
}
