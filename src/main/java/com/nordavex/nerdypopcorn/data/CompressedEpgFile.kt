package com.nordavex.nerdypopcorn.data

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.Deflater
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

internal fun compressedEpgOutput(file: File): OutputStream =
    // Fastest deflate level, with 32 KiB buffers on both the file and the gzip stream.
    object : GZIPOutputStream(file.outputStream().buffered(32 * 1024), 32 * 1024) {
        init {
            def.setLevel(Deflater.BEST_SPEED)
        }
    }

/**
 * Only regular files matching the epg-*.xml.tmp pattern count as ours.
 */
internal fun isOwnedEpgTemporaryFile(file: File): Boolean =
    file.isFile && file.name.startsWith("epg-") && file.name.endsWith(".xml.tmp")

/**
 * Returns a gunzipping stream for gzip files and the raw buffered stream otherwise; the caller
 * owns closing it.
 */
internal fun openEpgPayload(file: File): InputStream {
    val input = file.inputStream().buffered(32 * 1024)
    return try {
        // Compressed and plain XML payloads are told apart by the gzip signature.
        input.mark(2)
        val first = input.read()
        val second = input.read()
        input.reset()
        if (first == 0x1f && second == 0x8b) GZIPInputStream(input, 32 * 1024) else input
    } catch (throwable: Throwable) {
        // On failure the file handle is closed here, since the caller never receives the stream.
        input.close()
        throw throwable
    }
}
