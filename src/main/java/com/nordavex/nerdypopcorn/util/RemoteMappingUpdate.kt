package com.nordavex.nerdypopcorn.util

import com.nordavex.nerdypopcorn.settings.RemoteControlSettings

/**
 * Outcome of a remote button edit: the new settings, or the reason the edit was refused.
 */
sealed interface RemoteMappingUpdate {
    data class Accepted(val settings: RemoteControlSettings) : RemoteMappingUpdate

    data class Rejected(val message: String) : RemoteMappingUpdate
}
