/*
 * Says where recordings are stored: device storage, a document tree URI or an SMB location.
 * isUsable checks that the chosen kind has the data it needs.
 */
package com.nordavex.nerdypopcorn.recording

data class RecordingDestination(
    val kind: RecordingDestinationKind = RecordingDestinationKind.Internal,
    val treeUri: String? = null,
    val displayName: String = "Device storage",
    val smbLocation: SmbRecordingLocation? = null,
) {
    val isUsable: Boolean
        get() = when (kind) {
            RecordingDestinationKind.Internal -> true
            RecordingDestinationKind.DocumentTree -> !treeUri.isNullOrBlank()
            RecordingDestinationKind.Smb -> smbLocation?.isValid == true
        }
}
