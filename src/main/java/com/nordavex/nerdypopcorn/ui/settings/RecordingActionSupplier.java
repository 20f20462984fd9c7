/*
 * Builds one of two recording settings popups from the captured actions and returns what
 * RecordingSettingsSchemaKt produces. Variant 0 gives the SMB password popup, and any other
 * variant gives the forget-SMB popup.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

public final class RecordingActionSupplier implements Function0 {
    // Selects which recording popup this instance opens.
    public final int variant;
    public final RecordingSettingsActions actions;

    public RecordingActionSupplier(RecordingSettingsActions actions, int variant) {
        this.variant = variant;
        this.actions = actions;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return RecordingSettingsSchemaKt.createSmbPasswordPopup(actions);
            default:
                return RecordingSettingsSchemaKt.createForgetSmbPopup(actions);
        }
    }
}
