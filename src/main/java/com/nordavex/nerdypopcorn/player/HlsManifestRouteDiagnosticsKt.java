package com.nordavex.nerdypopcorn.player;

import java.net.URI;

public final class HlsManifestRouteDiagnosticsKt {
    // A URI that fails to parse yields null instead of an exception.
    static final String hostOrNull(String str) {
        Object host;
        try {
            host = new URI(str).getHost();
        } catch (Throwable th) {
            host = kotlin.ResultKt.createFailure(th);
        }
        return (String) (host instanceof kotlin.Result.Failure ? null : host);
    }
}
