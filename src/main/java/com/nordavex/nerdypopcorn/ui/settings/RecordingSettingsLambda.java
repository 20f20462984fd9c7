/*
 * Wraps one of four no-argument calls, chosen by kind, that each combine a boolean with one
 * captured object: an EPG status label, the SMB cleanup check, the SMB settings check, or a
 * pending-result completion. The target field holds an object whose type depends on kind, and
 * invoke casts it back, so the general constructor must be given a matching pair.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.recording.RecordingDestination;
import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation;
import com.nordavex.nerdypopcorn.settings.EpgSettings;

public final class RecordingSettingsLambda implements Function0 {
    public final int kind;
    public final boolean enabled;
    public final Object target;

    /**
     * Shortcut for kind 2; its argument order differs from the general constructor and matches
     * hasSmbSettings.
     */
    public RecordingSettingsLambda(SmbRecordingLocation smbRecordingLocation, boolean enabled) {
        this.kind = 2;
        this.target = smbRecordingLocation;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                EpgSettings epgSettings = (EpgSettings) this.target;
                return EpgSettingsSchemaKt.statusLabel(this.enabled, epgSettings);
            }
            case 1: {
                RecordingDestination recordingDestination = (RecordingDestination) this.target;
                return RecordingSettingsSchemaKt.isSmbCleanupNeeded(this.enabled, recordingDestination);
            }
            case 2: {
                SmbRecordingLocation smbRecordingLocation = (SmbRecordingLocation) this.target;
                return RecordingSettingsSchemaKt.hasSmbSettings(smbRecordingLocation, this.enabled);
            }
            // Any kind other than 0 to 2 treats target as m0.b_2. When enabled is set and i()
            // returns a non-null result, c is called on that result with Unit. Unit is returned
            // either way.
            default: {
                m0.b_2 dialogHost = (m0.b_2) this.target;
                if (this.enabled) {
                    xb.l0_2 pendingResult = dialogHost.i();
                    if (pendingResult != null) {
                        ((xb.s0_2) pendingResult).c(Unit.INSTANCE);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * General constructor: target must be an EpgSettings for kind 0, a RecordingDestination for
     * kind 1, an SmbRecordingLocation for kind 2, and an m0.b_2 for any other kind, or invoke
     * throws a ClassCastException.
     */
    public RecordingSettingsLambda(boolean enabled, Object target, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.target = target;
    }
}
