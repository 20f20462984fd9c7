/*
 * Classifies playback failures by cause, from expired links and provider rejections through HTTP,
 * network, TLS, DRM and format problems to decoder errors, with Unknown as the catch-all. Each
 * cause carries a snake_case label for diagnostics.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum PlaybackFailureReason {
    ExpiredPlaylistLink("expired_playlist_link"),
    ProviderSessionRejected("provider_session_rejected"),
    HttpAuthentication("http_authentication"),
    ProviderLimit("provider_limit"),
    HttpServer("http_server"),
    BehindLiveWindow("behind_live_window"),
    NetworkTimeout("network_timeout"),
    NetworkDns("network_dns"),
    Ssl("ssl"),
    CleartextBlocked("cleartext_blocked"),
    Drm("drm"),
    SourceMalformed("source_malformed"),
    FormatUnsupported("format_unsupported"),
    Decoder("decoder"),
    Unknown("unknown");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Stable text for diagnostic output, kept apart from the Java constant name so a rename need
     * not change reported labels.
     */
    private final String diagnosticLabel;

    PlaybackFailureReason(String str) {
        this.diagnosticLabel = str;
    }

    public static EnumEntries<PlaybackFailureReason> getEntries() {
        return $ENTRIES;
    }

    public final String getDiagnosticLabel() {
        return this.diagnosticLabel;
    }
}
