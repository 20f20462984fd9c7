/*
 * Holds setup deletion progress in one field, so it lasts only as long as this instance; read
 * returns null before the first write, and writing null clears it.
 */
package com.nordavex.nerdypopcorn.data;

public final class MemorySetupDeletionProgressStore implements SetupDeletionProgressStore {
    public static final int $stable = 8;
    private SetupDeletionProgress progress;

    @Override // com.nordavex.nerdypopcorn.data.SetupDeletionProgressStore
    public SetupDeletionProgress read() {
        return this.progress;
    }

    @Override // com.nordavex.nerdypopcorn.data.SetupDeletionProgressStore
    public void write(SetupDeletionProgress progress) {
        this.progress = progress;
    }
}
