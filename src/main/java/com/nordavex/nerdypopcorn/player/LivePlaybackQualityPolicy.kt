/*
 * Decides whether live playback counts as high quality, either from text metadata or from an
 * observed video format. It also builds the video selection policy, which caps height at 1080
 * unless quality is unlimited. Each check returns the first matching reason in a fixed priority
 * order, or null when nothing matches.
 */
package com.nordavex.nerdypopcorn.player

internal object LivePlaybackQualityPolicy {
    private const val HIGH_BITRATE_MIN_BITS_PER_SECOND = 20_000_000
    private const val UHD_MIN_WIDTH = 3840
    private const val UHD_MIN_HEIGHT = 2160

    /**
     * Tokens match only as whole words because the lookarounds reject a neighbouring lowercase
     * letter or digit. For example, "show.4k.ts" matches but "24k" does not. Inputs are lowercased
     * before matching.
     */
    private val uhdToken = Regex("""(?<![a-z0-9])(?:2160p|uhd|4k)(?![a-z0-9])""")
    private val hdrToken = Regex("""(?<![a-z0-9])hdr(?![a-z0-9])""")

    fun videoSelectionPolicy(unlimitedQuality: Boolean): VideoSelectionPolicy {
        // Unlimited quality leaves the frame height uncapped; otherwise cap at 1080p.
        return VideoSelectionPolicy(maxVideoHeight = if (unlimitedQuality) null else 1080)
    }

    fun highQualityReason(
        metadata: LivePlaybackQualityMetadata,
    ): LivePlaybackHighQualityReason? {
        // Probe each field independently; a UHD token in any field wins over an HDR token.
        val fields = listOf(metadata.title, metadata.streamUrl, metadata.containerExtension)
            .map { value -> value?.lowercase() }
        if (fields.any { value -> value?.contains(uhdToken) == true }) {
            return LivePlaybackHighQualityReason.MetadataUhdToken
        }
        if (fields.any { value -> value?.contains(hdrToken) == true }) {
            return LivePlaybackHighQualityReason.MetadataHdrToken
        }
        return null
    }

    fun highQualityReason(observedFormat: ObservedLiveVideoFormat): LivePlaybackHighQualityReason? {
        val width = observedFormat.width
        val height = observedFormat.height
        // Both dimensions must reach the UHD floor, so 3840x1600 fails here and falls through to
        // the bitrate check.
        if (width != null && height != null && width >= UHD_MIN_WIDTH && height >= UHD_MIN_HEIGHT) {
            return LivePlaybackHighQualityReason.ObservedUhdDimensions
        }

        val bitrate = observedFormat.bitrate
        if (bitrate != null && bitrate >= HIGH_BITRATE_MIN_BITS_PER_SECOND) {
            return LivePlaybackHighQualityReason.ObservedHighBitrate
        }

        return observedFormat.takeIf { it.isHdr }?.let { LivePlaybackHighQualityReason.ObservedHdr }
    }
}
