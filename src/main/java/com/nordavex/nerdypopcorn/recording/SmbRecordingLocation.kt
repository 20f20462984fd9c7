/*
 * Describes an SMB destination and works out a cleaned copy, a validation message and a display
 * label from it. validationError and displayName both read the normalized copy rather than the raw
 * fields.
 */
package com.nordavex.nerdypopcorn.recording

data class SmbRecordingLocation(
    val host: String = "",
    val port: Int = 445,
    val share: String = "",
    val directory: String = "Nerdy Popcorn",
    val username: String = "",
    val domain: String = "",
    val credentialId: String = "recording-smb-default",
) {
    val normalized: SmbRecordingLocation
        get() = copy(
            host = host.trim().removePrefix("smb://").trimStart('/', '\\')
                .substringBefore('/').substringBefore('\\').trim(),
            port = port.coerceIn(1, 65_535),
            share = share.trim().trim('\\', '/'),
            directory = directory.trim().trim('\\', '/').replace('/', '\\'),
            username = username.trim(),
            domain = domain.trim(),
            credentialId = credentialId.trim().ifBlank { "recording-smb-default" },
        )

    val validationError: String?
        get() {
            val normalized = this.normalized
            return when {
                normalized.host.isBlank() -> "Enter the SMB server name or IP address."
                normalized.share.isBlank() -> "Enter the SMB share name."
                // Share is trimmed only at its ends, so an inner slash survives normalization and
                // is caught here.
                normalized.share.contains('\\') || normalized.share.contains('/') ->
                    "The share name cannot contain slashes. Put subfolders in Folder instead."
                // Directory separators are already backslashes, so this split checks each path
                // segment.
                normalized.directory.split('\\').any { it == ".." } ->
                    "The recording folder cannot contain '..'."
                else -> null
            }
        }

    val isValid: Boolean
        get() = validationError == null

    val displayName: String
        get() = buildString {
            val normalized = this@SmbRecordingLocation.normalized
            append("SMB · ")
            append(normalized.host)
            append('/')
            append(normalized.share)
            normalized.directory.takeIf(String::isNotBlank)?.let {
                append('/')
                append(it.replace('\\', '/'))
            }
        }
}
