/*
 * Converts the player's DRM settings into a Media3 DrmConfiguration. The scheme selects the Media3
 * UUID and multi-session is copied unchanged. The license URL and headers are applied only when
 * they have content.
 */
package com.nordavex.nerdypopcorn.player

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import java.util.UUID

private val PlaybackDrmScheme.uuid: UUID
    get() = when (this) {
        PlaybackDrmScheme.ClearKey -> C.CLEARKEY_UUID
        PlaybackDrmScheme.Widevine -> C.WIDEVINE_UUID
        PlaybackDrmScheme.PlayReady -> C.PLAYREADY_UUID
    }

internal fun PlaybackDrmConfiguration.toMedia3Configuration(): MediaItem.DrmConfiguration =
    MediaItem.DrmConfiguration.Builder(scheme.uuid).apply {
        setMultiSession(multiSession)
        // A null, empty or whitespace-only URL leaves the license URI unset; surrounding spaces
        // are trimmed before parsing.
        licenseUrl
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?.let { setLicenseUri(Uri.parse(it)) }
        if (licenseRequestHeaders.isNotEmpty()) {
            setLicenseRequestHeaders(licenseRequestHeaders)
        }
    }.build()
