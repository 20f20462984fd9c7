/*
 * Synchronous read and write contract for one stored setup deletion progress value.
 */
package com.nordavex.nerdypopcorn.data;

public interface SetupDeletionProgressStore {
    SetupDeletionProgress read();

    void write(SetupDeletionProgress progress);
}
