/*
 * IOException whose message embeds the given limit; for example, 5000 yields a message naming a
 * 5000 character limit.
 */
package com.nordavex.nerdypopcorn.xtream;

import java.io.IOException;

final class XtreamResponseTooLargeException extends IOException {
    public XtreamResponseTooLargeException(int limit) {
        super("Xtream response exceeded " + limit + " character safety limit.");
    }
}
