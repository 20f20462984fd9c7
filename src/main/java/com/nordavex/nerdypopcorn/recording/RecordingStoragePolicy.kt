/*
 * Turns the free bytes at a destination into a start decision: 512 MiB always stays reserved, and
 * at least 256 MiB must remain writable after that.
 */
package com.nordavex.nerdypopcorn.recording

/**
 * Decides from a destination's free space whether a recording may start, and caps what it may
 * write so the destination always keeps a reserve free.
 */
internal object RecordingStoragePolicy {
    private const val RESERVED_FREE_BYTES = 512L * 1024 * 1024
    private const val MINIMUM_RECORDING_BYTES = 256L * 1024 * 1024

    data class Decision(
        val allowed: Boolean,
        val maximumWritableBytes: Long,
        val reason: String? = null,
    )

    fun decide(availableBytes: Long): Decision {
        /**
         * For example, 1 GiB free leaves 512 MiB writable and is allowed. 700 MiB free leaves 188
         * MiB and is refused, and so is any negative result.
         */
        val writableBytes = availableBytes - RESERVED_FREE_BYTES
        return if (writableBytes < MINIMUM_RECORDING_BYTES) {
            Decision(
                allowed = false,
                maximumWritableBytes = 0L,
                reason = "There is not enough free space at the recording location. Free up space or choose another location.",
            )
        } else {
            Decision(allowed = true, maximumWritableBytes = writableBytes)
        }
    }
}
