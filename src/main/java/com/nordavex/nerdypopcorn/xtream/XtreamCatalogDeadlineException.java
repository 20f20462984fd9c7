/*
 * IllegalStateException with a fixed message asking for a retry of the playlist update after a
 * catalog download ran too long.
 */
package com.nordavex.nerdypopcorn.xtream;

public final class XtreamCatalogDeadlineException extends IllegalStateException {
    public static final int $stable = 8;

    public XtreamCatalogDeadlineException() {
        super("Provider catalog download exceeded 10 minutes. Please retry the playlist update.");
    }
}
