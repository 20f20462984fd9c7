/*
 * Reads one property of the captured SMB recording location on each invoke and returns it. Variant
 * 0 describes the username, 1 returns hasSmbUsername's result, 2 to 5 describe the domain, host,
 * port and share, and any other value describes the directory.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation;

public final class RecordingLocationSupplier implements Function0 {
    // Selects which SMB location description this instance produces.
    public final int variant;
    public final SmbRecordingLocation location;

    public RecordingLocationSupplier(SmbRecordingLocation location, int variant) {
        this.variant = variant;
        this.location = location;
    }

    @Override
    public final Object invoke() {
        // Every case returns Object, so a caller has to cast according to the variant it built;
        // for example, variant 1 yields whatever hasSmbUsername returns.
        switch (variant) {
            case 0:
                return RecordingSettingsSchemaKt.describeSmbUsername(location);
            case 1:
                return RecordingSettingsSchemaKt.hasSmbUsername(location);
            case 2:
                return RecordingSettingsSchemaKt.describeSmbDomain(location);
            case 3:
                return RecordingSettingsSchemaKt.describeSmbHost(location);
            case 4:
                return RecordingSettingsSchemaKt.describeSmbPort(location);
            case 5:
                return RecordingSettingsSchemaKt.describeSmbShare(location);
            default:
                return RecordingSettingsSchemaKt.describeSmbDirectory(location);
        }
    }
}
