/*
 * A Media3 data source that reads recordings over SMB through SmbRecordingStorage, using
 * credentials from RecordingDestinationStore. open resolves the URI to a read handle, checks the
 * requested position and computes how many bytes remain. read then pulls chunks at an explicit
 * offset and advances the position and remaining count. close releases the handle and resets the
 * state. Transfer events fire in Media3's order: initializing, started, bytes per read, then
 * ended.
 */
package com.nordavex.nerdypopcorn.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import com.nordavex.nerdypopcorn.recording.RecordingDestinationStore
import com.nordavex.nerdypopcorn.recording.SmbReadHandle
import com.nordavex.nerdypopcorn.recording.SmbRecordingStorage
import java.io.EOFException
import java.io.IOException

class SmbRecordingDataSource(context: Context) : BaseDataSource(false) {
    private val destinationStore = RecordingDestinationStore(context.applicationContext)
    private val storage = SmbRecordingStorage(destinationStore::smbCredentials)

    private var handle: SmbReadHandle? = null
    private var openedUri: Uri? = null
    private var readPosition = 0L
    private var bytesRemaining = 0L
    private var opened = false

    override fun open(dataSpec: DataSpec): Long {
        val uri = dataSpec.uri
        val requestedPosition = dataSpec.position
        transferInitializing(dataSpec)
        val resource = try {
            storage.openRead(uri)
        } catch (error: Exception) {
            throw IOException(error.message ?: "The SMB recording could not be opened.", error)
        }

        // A position equal to the length is accepted and gives zero bytes remaining; for example,
        // length 1000 with position 1000 opens with bytesRemaining 0.
        if (requestedPosition < 0L || requestedPosition > resource.length) {
            resource.close()
            throw EOFException("The requested position is outside the SMB recording.")
        }

        openedUri = uri
        handle = resource
        readPosition = requestedPosition
        // Example: with length 1000 and position 200, a requested length of 500 gives 500, while
        // an unset length gives 800.
        bytesRemaining = (resource.length - requestedPosition).let { available ->
            if (dataSpec.length == C.LENGTH_UNSET.toLong()) available
            else minOf(dataSpec.length, available)
        }
        opened = true
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) {
            return 0
        }
        if (bytesRemaining == 0L) {
            return C.RESULT_END_OF_INPUT
        }

        val maxBytes = minOf(length.toLong(), bytesRemaining).toInt()
        val bytesRead = try {
            // Reads at the absolute readPosition rather than a stream cursor; a null handle counts
            // as end of input.
            handle?.read(buffer, readPosition, offset, maxBytes) ?: -1
        } catch (error: Exception) {
            throw IOException(error.message ?: "The SMB recording could not be read.", error)
        }
        if (bytesRead <= 0) {
            return C.RESULT_END_OF_INPUT
        }
        readPosition += bytesRead
        bytesRemaining -= bytesRead
        bytesTransferred(bytesRead)
        return bytesRead
    }

    override fun getUri(): Uri? = openedUri

    override fun getResponseHeaders(): Map<String, List<String>> = emptyMap()

    override fun close() {
        val wasOpened = opened
        opened = false
        openedUri = null
        readPosition = 0L
        bytesRemaining = 0L
        handle?.close()
        handle = null
        // transferEnded fires only if open completed, so closing after a failed open sends no
        // unmatched end event.
        if (wasOpened) {
            transferEnded()
        }
    }

    class Factory(
        private val context: Context,
    ) : DataSource.Factory {
        /**
         * Each call builds a new source with its own stores and handle.
         */
        override fun createDataSource(): DataSource =
            SmbRecordingDataSource(context)
    }
}
