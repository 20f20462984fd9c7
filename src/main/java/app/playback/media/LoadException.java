/*
 * An IOException for a failed load that keeps the request's DataSpec, the URI, the response
 * headers and the number of bytes loaded, with the triggering exception as its cause.
 */
package app.playback.media;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public final class LoadException extends IOException {
    public final androidx.media3.datasource.DataSpec dataSpec;
    public final Uri uri;
    public final Map responseHeaders;
    public final long bytesLoaded;

    public LoadException(androidx.media3.datasource.DataSpec dataSpec, Uri uri, Map responseHeaders, long bytesLoaded, Exception cause) {
        super(cause);
        this.dataSpec = dataSpec;
        this.uri = uri;
        this.responseHeaders = responseHeaders;
        this.bytesLoaded = bytesLoaded;
    }
}
