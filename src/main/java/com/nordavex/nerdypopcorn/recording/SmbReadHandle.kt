/*
 * Reads a remote recording at absolute offsets through an smbj File.
 */
package com.nordavex.nerdypopcorn.recording

import com.hierynomus.smbj.share.File
import java.io.Closeable

/**
 * An SMB recording opened for reading at absolute offsets; it owns the connection it was opened
 * on, which closes with it.
 */
internal class SmbReadHandle(
    private val handles: SmbConnectionHandles,
    private val file: File,
    val length: Long,
) : Closeable {
    fun read(buffer: ByteArray, fileOffset: Long, bufferOffset: Int, length: Int): Int =
        file.read(buffer, fileOffset, bufferOffset, length)

    override fun close() {
        // The file is closed first and its failure ignored, so the connection handles are always
        // closed after it.
        runCatching { file.close() }
        handles.close()
    }
}
