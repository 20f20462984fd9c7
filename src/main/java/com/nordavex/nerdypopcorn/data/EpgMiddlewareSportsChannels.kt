/*
 * Uploads the channel index the Sports hub matches against. The list is put in a stable order and
 * hashed, and the hash is offered to the begin call. Batches are sent under the returned uploadId
 * only when the middleware asks for an upload, and complete must then report the same count. Each
 * postJson throws on a non-2xx reply, which aborts the remaining steps.
 */
package com.nordavex.nerdypopcorn.data

import android.util.Log
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Registers the channel list with the middleware in three steps: begin (skipped when the
 * snapshot hash is unchanged), batched uploads of 750 channels, and complete.
 */
suspend fun EpgMiddlewareClient.registerSportsChannels(
    channels: List<EpgMiddlewareChannelRegistrationItem>,
    sourceKey: String,
    sourceType: PlaylistSourceType,
): EpgMiddlewareChannelRegistrationResult = withContext(Dispatchers.IO) {
    // An empty list is rejected before any request is made.
    if (channels.isEmpty()) {
        throw IllegalArgumentException("No channels are available to register for Sports.")
    }

    // Sorting makes the hash independent of input order, and ties on channelId are broken by
    // displayName.
    val orderedChannels = channels.sortedWith(
        compareBy<EpgMiddlewareChannelRegistrationItem> { it.channelId }
            .thenBy { it.displayName },
    )
    val snapshotHash = sportsChannelSnapshotHash(orderedChannels)
    val beginPayload = postJson(
        path = "/api/epg/channels/register/begin",
        payload = JSONObject()
            .put("sourceKey", sourceKey)
            .put("snapshotHash", snapshotHash)
            .put("channelCount", orderedChannels.size),
    )

    // A reply without uploadRequired counts as true, so an unclear answer leads to an upload
    // rather than a skip.
    if (!beginPayload.optBoolean("uploadRequired", true)) {
        Log.i("NerdyEpgMiddleware", "Sports channel index unchanged channels=${orderedChannels.size}")
        return@withContext EpgMiddlewareChannelRegistrationResult(
            sourceKey = sourceKey,
            channelCount = orderedChannels.size,
            uploaded = false,
        )
    }

    val uploadId = beginPayload.optString("uploadId")
        .takeIf { it.isNotBlank() }
        ?: throw IllegalStateException("Middleware did not provide a channel upload identity.")

    // Example: 1,600 channels go out as batches of 750, 750 and 100, posted one after another in
    // sorted order.
    orderedChannels.chunked(750).forEach { batch ->
        val batchPayload = JSONObject().put("uploadId", uploadId)
        val channelsJson = JSONArray()
        batch.forEach { channel -> channelsJson.put(channel.toJson()) }
        batchPayload.put("channels", channelsJson)

        postJson(
            path = "/api/epg/channels/register/batch",
            payload = batchPayload,
        )
    }

    val completePayload = JSONObject()
        .put("uploadId", uploadId)
        .put("sourceType", middlewareRegistrationName(sourceType))
    val completedPayload = postJson(
        path = "/api/epg/channels/register/complete",
        payload = completePayload,
    )

    // A missing channelCount defaults to the local size and so passes. Any other mismatch fails
    // the registration after the upload has already happened.
    val registeredCount = completedPayload.optInt("channelCount", orderedChannels.size)
    if (registeredCount != orderedChannels.size) {
        throw IllegalStateException(
            "Middleware registered $registeredCount of ${orderedChannels.size} Sports channels.",
        )
    }

    Log.i("NerdyEpgMiddleware", "Sports channel index ready channels=$registeredCount")
    EpgMiddlewareChannelRegistrationResult(
        sourceKey = sourceKey,
        channelCount = registeredCount,
        uploaded = true,
    )
}
