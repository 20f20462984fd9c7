/*
 * Caches downloaded EPG files by endpoint and provider identity for the span of one coroutine
 * block, so later requests in that block can reuse a file, and records which cache sources were
 * already imported. withEpgDownloadBatch puts a batch into the coroutine context and closes it
 * when the block ends. Callers retain files and find them again. Closing deletes only the files
 * the batch took ownership of and clears all state.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.ProviderNetworkIdentity
import java.io.File
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

internal class EpgDownloadBatch(
    private val maxBytes: Long = 256L * 1024L * 1024L,
) : AbstractCoroutineContextElement(Key), AutoCloseable {
    data class Request(
        val endpoint: String,
        val identity: ProviderNetworkIdentity,
    )

    data class Payload(
        val file: File,
        val bytes: Long,
        val digest: String?,
    )

    companion object Key : CoroutineContext.Key<EpgDownloadBatch>

    private val payloads = mutableMapOf<Request, Payload>()
    private val owned = mutableSetOf<File>()
    private val completedImports = mutableSetOf<String>()

    /**
     * A hit is returned only while the file still exists with its recorded nonzero length;
     * otherwise the result is null, but the stale entry stays in the map.
     */
    fun find(request: Request): Payload? =
        payloads[request]?.takeIf { it.file.isFile && it.file.length() == it.bytes && it.bytes > 0L }

    fun retain(
        request: Request,
        file: File,
        digest: String?,
        transferOwnership: Boolean,
    ): Payload? {
        // Rejects empty files and any file that would push the total of retained bytes past
        // maxBytes; e.g. with the default 256 MiB and 200 MiB already held, a 60 MiB file returns
        // null.
        if (!file.isFile || file.length() <= 0L || file.length() > maxBytes - payloads.values.sumOf { it.bytes }) {
            return null
        }
        val retainedFile = if (transferOwnership) {
            // Taking ownership renames the file to a random name in the same directory, so the
            // caller's path is gone and close deletes the file; a failed rename returns null.
            File(file.parentFile, "shared-epg-${UUID.randomUUID()}.xml").also { target ->
                if (!file.renameTo(target)) return null
                owned += target
            }
        } else {
            file
        }
        return Payload(retainedFile, retainedFile.length(), digest).also { payloads[request] = it }
    }

    fun owns(file: File): Boolean = file in owned

    fun wasImported(cacheSourceId: String): Boolean = cacheSourceId in completedImports

    fun markImported(cacheSourceId: String) {
        if (cacheSourceId.isNotBlank()) completedImports += cacheSourceId
    }

    override fun close() {
        owned.forEach { it.delete() }
        owned.clear()
        payloads.clear()
        completedImports.clear()
    }
}

internal suspend fun <T> withEpgDownloadBatch(
    enabled: Boolean = true,
    block: suspend () -> T,
): T {
    // When disabled, the block runs with no EpgDownloadBatch element in its context.
    if (!enabled) return block()
    val batch = EpgDownloadBatch()
    try {
        return withContext(batch) { block() }
    } finally {
        batch.close()
    }
}
