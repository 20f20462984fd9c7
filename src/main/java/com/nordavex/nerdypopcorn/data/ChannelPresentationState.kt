/*
 * Works out how a channel is shown: a cleaned display name, one logo URL chosen from a local
 * folder, the playlist or EPG data in the order set by the logo priority, and a fallback label
 * when there is no logo. logoUrl keys EPG logos by source id and raw channel id through
 * presentationIdentity. When the priority lets an EPG logo count and none is known yet, it reports
 * that key through onEpgLogoRequested, unless the key is already a recorded miss.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.LogoPriority
import com.nordavex.nerdypopcorn.settings.LogoSettings
import com.nordavex.nerdypopcorn.settings.MissingLogoFallback
import com.nordavex.nerdypopcorn.util.ChannelNameCleaner

/**
 * epgLogos holds EPG logos already found, and epgLogoMisses holds keys known to have none; logoUrl
 * fires onEpgLogoRequested only for keys found in neither.
 */
data class ChannelPresentationState(
    val logoSettings: LogoSettings = LogoSettings(),
    val channelNameCleanup: ChannelNameCleanupSettings = ChannelNameCleanupSettings(),
    val primarySourceId: String? = null,
    val localLogoIndex: LocalLogoIndex = LocalLogoIndex.Empty,
    val epgLogos: Map<SourceChannelLogoKey, String> = emptyMap(),
    val epgLogoMisses: Set<SourceChannelLogoKey> = emptySet(),
    internal val onEpgLogoRequested: (SourceChannelLogoKey) -> Unit = {},
) {
    fun displayName(originalName: String): String =
        ChannelNameCleaner.displayName(originalName, channelNameCleanup)

    @Suppress("CyclomaticComplexMethod")
    fun logoUrl(
        channel: Channel,
        overrideSourceId: String? = null,
    ): String? {
        // An override source beats primarySourceId, but a qualified channel id ignores both
        // because it carries its own source.
        val scopedChannel = channel.presentationIdentity(overrideSourceId ?: primarySourceId)
        // A blank playlist logo counts as no logo.
        val playlistLogo = channel.logoUrl?.trim()?.takeIf { it.isNotBlank() }
        // Without a source id there is no key, so EPG logos are neither read nor requested.
        val logoKey = scopedChannel.sourceId?.let { SourceChannelLogoKey(it, scopedChannel.channelId) }
        val epgLogo = logoKey?.let { epgLogos[it] }
        // Tries the raw name first and then the cleaned display name, so a folder file named
        // either way can match.
        val localLogo =
            localLogoIndex.find(channel.name, logoSettings.inexactFilenameMatching)
                ?: localLogoIndex.find(displayName(channel.name), logoSettings.inexactFilenameMatching)
        // Only ask for an EPG logo when no logo ranked above it is available.
        val shouldRequestEpgLogo = when (logoSettings.globalPriority) {
            LogoPriority.PreferFolderLogos -> localLogo == null && playlistLogo == null
            LogoPriority.PreferEpgLogos -> true
            LogoPriority.PreferPlaylistLogos -> playlistLogo == null
        }
        // Fires again on every call until the caller adds the key to epgLogos or epgLogoMisses;
        // meanwhile the lower-ranked logo below is returned.
        if (shouldRequestEpgLogo && epgLogo == null && logoKey != null && logoKey !in epgLogoMisses) {
            onEpgLogoRequested(logoKey)
        }

        // firstLogo skips null and blank values, so with PreferEpgLogos and no EPG logo the result
        // falls to the playlist logo, then the local one, and is null if all are missing.
        return when (logoSettings.globalPriority) {
            LogoPriority.PreferFolderLogos -> firstLogo(localLogo, playlistLogo, epgLogo)
            LogoPriority.PreferEpgLogos -> firstLogo(epgLogo, playlistLogo, localLogo)
            LogoPriority.PreferPlaylistLogos -> firstLogo(playlistLogo, epgLogo, localLogo)
        }
    }

    // Null means no label is shown.
    fun missingLogoLabel(channelName: String): String? = when (logoSettings.missingLogoFallback) {
        MissingLogoFallback.Initials -> channelInitials(channelName)
        MissingLogoFallback.GenericIcon -> GenericLogoFallbackLabel
        MissingLogoFallback.Hidden -> null
    }

    private companion object {
        const val GenericLogoFallbackLabel = "TV"

        fun firstLogo(vararg logos: String?): String? =
            logos.firstOrNull { !it.isNullOrBlank() }
    }
}

/**
 * The source and raw channel id a logo is keyed by: a qualified channel id names its own source,
 * a raw id belongs to the fallback source.
 */
internal data class ChannelPresentationIdentity(val sourceId: String?, val channelId: String)

/**
 * A blank fallback source counts as no source, so an unqualified channel then gets no EPG key.
 */
internal fun Channel.presentationIdentity(fallbackSourceId: String?): ChannelPresentationIdentity {
    val key = QualifiedChannelKey.decodeOrNull(id)
    return if (key != null) {
        ChannelPresentationIdentity(key.sourceId, key.channelId)
    } else {
        ChannelPresentationIdentity(fallbackSourceId?.takeIf { it.isNotBlank() }, id)
    }
}

/**
 * Up to two leading letters of the name's words, e.g. "Sky Sports News" gives "SS".
 */
internal fun channelInitials(channelName: String): String {
    // Example: "news-24_hd" splits into news, 24 and hd, giving N, 2 and H; parts with no letter
    // or digit, such as the empty ones from double spaces, are dropped.
    val initials = channelName.split(' ', '-', '_')
        .mapNotNull { part -> part.firstOrNull { it.isLetterOrDigit() }?.uppercaseChar() }
    // Keeps the first two, so "N2"; a name with no letters or digits, such as "***", gives "TV".
    return initials.take(2).joinToString("").ifBlank { "TV" }
}
