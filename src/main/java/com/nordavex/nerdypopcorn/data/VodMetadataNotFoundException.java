/*
 * Unchecked IllegalStateException carrying the fixed message "No metadata found." for missing VOD
 * metadata.
 */
package com.nordavex.nerdypopcorn.data;

public final class VodMetadataNotFoundException extends IllegalStateException {
    public static final int $stable = 8;

    public VodMetadataNotFoundException() {
        super("No metadata found.");
    }
}
