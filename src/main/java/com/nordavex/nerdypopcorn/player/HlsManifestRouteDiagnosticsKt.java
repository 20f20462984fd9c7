package com.nordavex.nerdypopcorn.player;

import java.net.URI;

public final class HlsManifestRouteDiagnosticsKt {
    // A URI that fails to parse yields null instead of an exception.
    static final String hostOrNull(String str) {
        Object host;
        try {
            host = new URI(str).getHost();
        } catch (Throwable th) {
            host = w7.a_2.j(th);
        }
        return (String) (host instanceof wa.i_2 ? null : host);
    }
}
