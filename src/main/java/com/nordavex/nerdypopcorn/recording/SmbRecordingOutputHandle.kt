/*
 * Groups an open output stream, its URIs, a byte limit and a metadata writer.
 */
package com.nordavex.nerdypopcorn.recording

import android.net.Uri
import java.io.OutputStream

internal data class SmbRecordingOutputHandle(
    val stream: OutputStream,
    val uri: Uri,
    val metadataUri: Uri,
    val maximumWritableBytes: Long,
    val writeMetadata: (String) -> Unit,
)
