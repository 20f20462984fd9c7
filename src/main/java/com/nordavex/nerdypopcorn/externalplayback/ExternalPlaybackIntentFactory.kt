/*
 * Builds an ACTION_VIEW intent that hands a playback request's stream URL to one specific external
 * app. create picks a display title, sets the URL with a MIME type that mimeTypeFor guesses from
 * the URL's extension, and adds title and start-position extras.
 */
package com.nordavex.nerdypopcorn.externalplayback

import android.content.Intent
import android.net.Uri
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import java.util.Locale

object ExternalPlaybackIntentFactory {
    fun create(request: PlaybackRequest, packageName: String): Intent {
        // The title falls back from VOD metadata to the catch-up program, then the current
        // program, then the channel name.
        val title = request.vodMetadata?.title
            ?: request.catchupProgram?.title
            ?: request.currentProgram?.title
            ?: request.channel.name
        return Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(
                Uri.parse(request.streamUrl),
                mimeTypeFor(request.streamUrl),
            )
            `package` = packageName
            // This flag allows the intent to be started from a Context that is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(Intent.EXTRA_TITLE, title)
            putExtra("title", title)
            // Position extras are added only for a positive start, so a start of zero or less adds
            // no position extras.
            request.startPositionMillis
                .takeIf { it > 0L }
                ?.let { startPosition ->
                    putExtra("position", startPosition)
                    putExtra("start_position", startPosition)
                }
        }
    }

    internal fun mimeTypeFor(url: String): String {
        // The query and fragment are stripped and the text is lowercased with Locale.US. For
        // example, "live.M3U8?t=1" becomes "live.m3u8" and maps to application/x-mpegURL.
        val value = url.substringBefore('?').substringBefore('#').lowercase(Locale.US)
        return when {
            value.endsWith(".m3u8") -> "application/x-mpegURL"
            value.endsWith(".ts") || value.endsWith(".m2ts") -> "video/mp2t"
            value.endsWith(".mkv") -> "video/x-matroska"
            value.endsWith(".webm") -> "video/webm"
            value.endsWith(".mp4") || value.endsWith(".m4v") -> "video/mp4"
            else -> "video/*"
        }
    }
}
