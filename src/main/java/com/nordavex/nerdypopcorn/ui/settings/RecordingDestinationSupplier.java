/*
 * Computes one description of the captured recording destination on each invoke and returns it, so
 * the result follows the destination's state at call time. Variant 0 gives the destination name, 1
 * its action text, 2 its SMB status, and any other value the document tree label.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.recording.RecordingDestination;

public final class RecordingDestinationSupplier implements Function0 {
    // Selects which destination description this instance produces.
    public final int variant;
    public final RecordingDestination destination;

    public RecordingDestinationSupplier(RecordingDestination destination, int variant) {
        this.variant = variant;
        this.destination = destination;
    }

    @Override
    public final Object invoke() {
        // The return type is Object for every case, so callers must know which variant they built
        // in order to use the result.
        switch (variant) {
            case 0:
                return RecordingSettingsSchemaKt.describeDestinationName(destination);
            case 1:
                return RecordingSettingsSchemaKt.describeDestinationAction(destination);
            case 2:
                return RecordingSettingsSchemaKt.describeSmbDestinationStatus(destination);
            default:
                return RecordingSettingsSchemaKt.describeDocumentTreeLabel(destination);
        }
    }
}
