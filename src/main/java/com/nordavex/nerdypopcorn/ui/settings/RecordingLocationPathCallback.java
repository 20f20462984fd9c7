/*
 * Applies a text value entered for one SMB recording location field. It forwards the actions, the
 * location and the string to RecordingSettingsSchemaKt and returns Unit. Variants 0 to 4 go to the
 * directory, port, username, share and domain handlers, and any other value goes to the host
 * handler. These numbers do not match RecordingLocationActionSupplier's, where 1 means username
 * rather than port, so a popup and its callback can't be paired by variant number alone.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation;

public final class RecordingLocationPathCallback implements Function1 {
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
        // Every branch casts the value to String, including the port, so no number parsing happens
        // in this class, and a non-String value throws ClassCastException.
        switch (variant) {
            case 0:
                RecordingSettingsSchemaKt.applySmbDirectory(actions, location, (String) value);
                return Unit.INSTANCE;
            case 1:
                RecordingSettingsSchemaKt.applySmbPort(actions, location, (String) value);
                return Unit.INSTANCE;
            case 2:
                RecordingSettingsSchemaKt.applySmbUsername(actions, location, (String) value);
                return Unit.INSTANCE;
            case 3:
                RecordingSettingsSchemaKt.applySmbShare(actions, location, (String) value);
                return Unit.INSTANCE;
            case 4:
                RecordingSettingsSchemaKt.applySmbDomain(actions, location, (String) value);
                return Unit.INSTANCE;
            default:
                RecordingSettingsSchemaKt.applySmbHost(actions, location, (String) value);
                return Unit.INSTANCE;
        }
    }
}
