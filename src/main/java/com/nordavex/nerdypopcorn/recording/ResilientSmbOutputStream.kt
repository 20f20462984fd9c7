/*
 * Streams recording bytes to an SMB file and keeps going when the link drops. The file is created
 * at construction and must not already exist. write keeps an absolute position and sends each
 * chunk at that offset. After dropConnection, the next loop pass calls reopen, which signs in
 * through connect and reopens the existing file, so writing resumes at position. This class owns
 * handles and file, and close releases them.
 */
package com.nordavex.nerdypopcorn.recording

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.io.ArrayByteChunkProvider
import com.hierynomus.smbj.share.File
import java.io.IOException
import java.io.OutputStream
import java.util.EnumSet

/**
 * Writes a recording to a file on an SMB share. When the link drops, it signs in again with the
 * same credentials, reopens the file and carries on at the byte where the write stopped.
 */
internal class ResilientSmbOutputStream(
    private val location: SmbRecordingLocation,
    private val credentials: SmbRecordingCredentials,
    private val path: String,
    initialHandles: SmbConnectionHandles,
    private val connect: (SmbRecordingLocation, SmbRecordingCredentials) -> SmbConnectionHandles,
) : OutputStream() {
    private var handles: SmbConnectionHandles? = initialHandles
    /**
     * FILE_CREATE fails if the file already exists, so a recording never overwrites an earlier
     * file.
     */
    private var file: File? = openFile(initialHandles, SMB2CreateDisposition.FILE_CREATE)
    /**
     * Absolute file offset of the next byte; it grows only by bytes the share confirmed.
     */
    private var position = 0L
    private var closed = false

    override fun write(b: Int) {
        write(byteArrayOf(b.toByte()), 0, 1)
    }

    override fun write(b: ByteArray, off: Int, len: Int) {
        if (closed) throw IOException("The SMB recording is closed.")
        var offset = off
        var remaining = len
        var failures = 0
        while (remaining > 0) {
            try {
                val target = file ?: reopen()
                // The share may accept only part of the chunk; the loop sends the rest from the
                // new offset.
                val written = target.write(ArrayByteChunkProvider(b, offset, remaining, position)).toInt()
                if (written <= 0) throw IOException("The SMB share stopped accepting data.")
                position += written
                offset += written
                remaining -= written
                // The counter resets after any progress, so the limit applies only to consecutive
                // failures.
                failures = 0
            } catch (error: Exception) {
                dropConnection()
                failures += 1
                // Up to three reconnects are tried per stall, four attempts in all. Then the last
                // error is thrown, wrapped in an IOException when it is not one already.
                if (failures > MAX_RECONNECT_ATTEMPTS) {
                    throw error as? IOException ?: IOException(error.message ?: "The SMB recording could not be written.", error)
                }
            }
        }
    }

    override fun flush() {
        if (closed) return
        file?.flush()
    }

    override fun close() {
        if (closed) return
        // Set first, so a second close returns at once and later writes fail.
        closed = true
        runCatching { file?.flush() }
        dropConnection()
    }

    private fun reopen(): File {
        val fresh = connect(location, credentials)
        handles = fresh
        return try {
            // FILE_OPEN reopens the existing file instead of creating a new one.
            openFile(fresh, SMB2CreateDisposition.FILE_OPEN).also { file = it }
        } catch (error: Exception) {
            // A failed open also releases the new connection. The error then reaches the catch in
            // write and counts as a failure.
            dropConnection()
            throw error
        }
    }

    private fun dropConnection() {
        runCatching { file?.close() }
        file = null
        handles?.close()
        handles = null
    }

    private fun openFile(handles: SmbConnectionHandles, disposition: SMB2CreateDisposition): File =
        handles.share.openFile(
            path,
            EnumSet.of(AccessMask.GENERIC_WRITE, AccessMask.FILE_READ_ATTRIBUTES),
            EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
            EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ),
            disposition,
            EnumSet.of(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE, SMB2CreateOptions.FILE_SEQUENTIAL_ONLY),
        )

    private companion object {
        const val MAX_RECONNECT_ATTEMPTS = 3
    }
}
