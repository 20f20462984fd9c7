/*
 * Lists installed apps, other than this one, that can open video streams, by asking the package
 * manager which activities handle VIEW intents for several sample stream addresses and MIME types.
 * availablePlayers runs this query on the IO dispatcher and caches the list, which later calls
 * reuse until forceRefresh is true or invalidate clears it. Matches from all sample types are
 * merged, with one entry per package, and sorted by label ignoring case.
 */
package com.nordavex.nerdypopcorn.externalplayback

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExternalPlayerRegistry(context: Context) {
    private val appContext = context.applicationContext
    private val packageManager: PackageManager = appContext.packageManager

    /**
     * Volatile so a list written on one IO thread is visible to callers on other threads; two
     * concurrent first calls may both run the query, and the last write wins.
     */
    @Volatile
    private var cachedPlayers: List<ExternalPlayerApp>? = null

    suspend fun availablePlayers(forceRefresh: Boolean = false): List<ExternalPlayerApp> =
        withContext(Dispatchers.IO) {
            if (!forceRefresh) {
                cachedPlayers?.let { return@withContext it }
            }

            queryPlayers().also { players ->
                cachedPlayers = players
            }
        }

    /**
     * The next availablePlayers call queries the package manager again and so sees apps installed
     * or removed since the last query.
     */
    fun invalidate() {
        cachedPlayers = null
    }

    private fun queryPlayers(): List<ExternalPlayerApp> {
        // Sample stream addresses and MIME types used to find apps that can play each format.
        val candidates =
            listOf(
                Uri.parse("https://example.invalid/live/stream.m3u8") to "application/x-mpegURL",
                Uri.parse("https://example.invalid/live/stream.m3u8") to "application/vnd.apple.mpegurl",
                Uri.parse("https://example.invalid/live/stream.ts") to "video/mp2t",
                Uri.parse("https://example.invalid/vod/video.mp4") to "video/*",
            )

        // One package can match several MIME types, such as both HLS types; distinctBy keeps the
        // first entry in candidate order, before sorting.
        return candidates
            .asSequence()
            .flatMap { candidate -> queryActivitiesFor(this, candidate) }
            .mapNotNull { resolveInfo -> mapToPlayerApp(this, resolveInfo) }
            .distinctBy(ExternalPlayerApp::packageName)
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.label })
            .toList()
    }

    companion object {
        @JvmStatic
        fun queryActivitiesFor(registry: ExternalPlayerRegistry, candidate: Pair<Uri, String>): Sequence<ResolveInfo> {
            val (uri, mimeType) = candidate
            val intent =
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, mimeType)
            return registry.queryIntentActivities(intent).asSequence()
        }

        @JvmStatic
        fun mapToPlayerApp(registry: ExternalPlayerRegistry, resolveInfo: ResolveInfo): ExternalPlayerApp? {
            val activityInfo = resolveInfo.activityInfo ?: return null
            val packageName = activityInfo.packageName
            // Skips this app so it never offers itself as an external player.
            if (packageName == registry.appContext.packageName) {
                return null
            }

            // A missing or blank label falls back to the package name, so every entry has a
            // non-blank label to sort and show.
            val label = resolveInfo.loadLabel(registry.packageManager)?.toString()?.trim()
            return ExternalPlayerApp(
                packageName = packageName,
                label = label.takeUnless { it.isNullOrBlank() } ?: packageName,
            )
        }
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities an implicit startActivity would reach; from API 33
     * the flags must be wrapped in ResolveInfoFlags.
     */
    private fun queryIntentActivities(intent: Intent): List<ResolveInfo> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(
                intent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()),
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }
}
