/*
 * Builds an editor popup for one field of an SMB recording location. It passes the location and
 * the recording actions to RecordingSettingsSchemaKt and returns the result. Variants 0 to 4 pick
 * the folder, username, domain, server and port popups, and any other value picks the share popup.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation;

public final class RecordingLocationActionSupplier implements Function0 {
    // Selects which SMB location popup this instance opens.
    public final int variant;
    public final SmbRecordingLocation location;
    public final RecordingSettingsActions actions;

    /**
     * The variant is the first parameter here, ahead of the location and the actions, so call
     * sites must follow that order.
     */
    public RecordingLocationActionSupplier(int variant, SmbRecordingLocation location, RecordingSettingsActions actions) {
        this.variant = variant;
        this.location = location;
        this.actions = actions;
    }

    @Override
    public final Object invoke() {
        // This numbering differs from RecordingLocationPathCallback: here 1 is username, while
        // there 1 is port.
        switch (variant) {
            case 0:
                return RecordingSettingsSchemaKt.createSmbFolderPopup(location, actions);
            case 1:
                return RecordingSettingsSchemaKt.createSmbUsernamePopup(location, actions);
            case 2:
                return RecordingSettingsSchemaKt.createSmbDomainPopup(location, actions);
            case 3:
                return RecordingSettingsSchemaKt.createSmbServerPopup(location, actions);
            case 4:
                return RecordingSettingsSchemaKt.createSmbPortPopup(location, actions);
            default:
                return RecordingSettingsSchemaKt.createSmbSharePopup(location, actions);
        }
    }
}
