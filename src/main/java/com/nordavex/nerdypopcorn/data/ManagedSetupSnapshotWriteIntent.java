/*
 * Names three reasons for writing a managed setup snapshot, each paired with a fixed snake_case
 * wire string; getEntries returns the constants as an immutable list in declaration order.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ManagedSetupSnapshotWriteIntent {
    PassiveState("passive_state"),
    ExplicitDeviceState("explicit_device_state"),
    ExplicitPlaylistConfiguration("explicit_playlist_configuration");

    private static final EnumEntries<ManagedSetupSnapshotWriteIntent> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Differs from name(): PassiveState carries "passive_state", so the wire string and the
     * constant name cannot stand in for each other.
     */
    private final String wireValue;

    private ManagedSetupSnapshotWriteIntent(String wireValue) {
        this.wireValue = wireValue;
    }

    public static EnumEntries<ManagedSetupSnapshotWriteIntent> getEntries() {
        return $ENTRIES;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
