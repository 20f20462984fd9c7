/*
 * Implements favourite sharing over middlewareJson on the IO dispatcher. Both calls check
 * configuration and input locally before any request. Each then posts a JSON request tagged with
 * the source's playlist fingerprint and maps the answer into result types. Every failure, local or
 * HTTP, comes back as Result.failure rather than being thrown.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Favourite share codes through the middleware: sharing uploads the channel list and returns a
 * code; importing a code returns the shared list for the preview.
 */
class MiddlewareFavoriteSyncRepository : FavoriteSyncRepository {
    /**
     * Delegates to the package-level check, so it follows the system property at call time.
     */
    override fun isConfigured(): Boolean = com.nordavex.nerdypopcorn.data.isConfigured()

    override suspend fun shareFavorites(
        sourceId: String,
        channels: List<FavoriteTransferChannel>,
    ): Result<FavoriteShareCode> = withContext(Dispatchers.IO) {
        runCatching {
            if (!isConfigured()) throw FavoriteSyncException("Favorites Sync is not configured.")
            // An empty list is rejected locally, so no request is sent.
            if (channels.isEmpty()) throw FavoriteSyncException("There are no favorites to share.")
            val json = middlewareJson(
                "/api/favorites/share",
                JSONObject()
                    .put("playlistFingerprint", favoritePlaylistFingerprint(sourceId))
                    .put("favorites", JSONArray(channels.map { it.toJson() })),
            )
            // When the server omits favoriteCount, the number of channels sent is used.
            FavoriteShareCode(
                code = json.requiredString("code"),
                expiresAt = json.requiredString("expiresAt"),
                favoriteCount = json.optInt("favoriteCount", channels.size),
            )
        }
    }

    override suspend fun importFavorites(sourceId: String, shareCode: String): Result<FavoriteImportPackage> =
        withContext(Dispatchers.IO) {
            runCatching {
                if (!isConfigured()) throw FavoriteSyncException("Favorites Sync is not configured.")
                // The code is normalised before the blank check, so input that normalises to
                // nothing fails locally with "Enter a share code.".
                val code = normalizedFavoriteCode(shareCode)
                if (code.isBlank()) throw FavoriteSyncException("Enter a share code.")
                val json = middlewareJson(
                    "/api/favorites/import",
                    JSONObject()
                        .put("code", code)
                        .put("playlistFingerprint", favoritePlaylistFingerprint(sourceId)),
                )
                // A missing favorites array yields an empty list rather than an error.
                val favorites = json.optJSONArray("favorites")?.toFavoriteTransferChannels().orEmpty()
                // The code falls back to the one sent when the answer omits it. createdAt counts
                // blank and the literal "null" (what optString gives for a JSON null) as missing.
                // favoriteCount falls back to the size of the parsed list.
                FavoriteImportPackage(
                    code = json.optString("code").ifBlank { code },
                    createdAt = json.optString("createdAt").takeIf { it.isNotBlank() && it != "null" },
                    expiresAt = json.requiredString("expiresAt"),
                    favoriteCount = json.optInt("favoriteCount", favorites.size),
                    favorites = favorites,
                )
            }
        }
}
