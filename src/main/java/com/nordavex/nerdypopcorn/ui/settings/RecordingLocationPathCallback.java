package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation;

/**
 * One callback type for all six SMB location text fields; every handler takes the raw entered
 * string.
 */
public final class RecordingLocationPathCallback implements jb.c_2 {
    // Selects which SMB location field this instance updates.
    public final int variant;
    public final RecordingSettingsActions actions;
    public final SmbRecordingLocation location;

    public RecordingLocationPathCallback(int variant, SmbRecordingLocation location, RecordingSettingsActions actions) {
        this.variant = variant;
        this.actions = actions;
        this.location = location;
    }

    @Override
    public final Object invoke(Object value) {
        // Port arrives as a String like the other fields, so any parsing happens in the handler.
        // Values outside 0 to 4 all update the host.
        switch (variant) {
            case 0:
                return RecordingSettingsSchemaKt.applySmbDirectory(actions, location, (String) value);
            case 1:
                return RecordingSettingsSchemaKt.applySmbPort(actions, location, (String) value);
            case 2:
                return RecordingSettingsSchemaKt.applySmbUsername(actions, location, (String) value);
            case 3:
                return RecordingSettingsSchemaKt.applySmbShare(actions, location, (String) value);
            case 4:
                return RecordingSettingsSchemaKt.applySmbDomain(actions, location, (String) value);
            default:
                return RecordingSettingsSchemaKt.applySmbHost(actions, location, (String) value);
        }
    }
}
