/*
 * Turns a device activation state into the identity attached to crash reports or to app usage.
 * Both functions return null unless the state is activated and both the device id and the
 * fingerprint hash are non-null and not blank, so callers get either a fully filled identity or
 * none.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.appusage.AppUsageIdentity;
import com.nordavex.nerdypopcorn.crashreporting.CrashReportIdentity;

import kotlin.text.StringsKt;

public final class NerdyPopcornAppContainerKt {
    static final CrashReportIdentity appContainerCrashIdentity(DeviceActivationState state) {
        String deviceId;
        String deviceFingerprintHash;
        if (!state.isActivated() || (deviceId = state.getDeviceId()) == null) {
            return null;
        }
        // A whitespace-only id such as "  " counts as blank, so the function returns null instead
        // of an identity with an empty id.
        String nonBlankDeviceId = !StringsKt.isBlank(deviceId) ? deviceId : null;
        if (nonBlankDeviceId == null || (deviceFingerprintHash = state.getDeviceFingerprintHash()) == null) {
            return null;
        }
        String nonBlankFingerprintHash = !StringsKt.isBlank(deviceFingerprintHash) ? deviceFingerprintHash : null;
        if (nonBlankFingerprintHash == null) {
            return null;
        }
        return new CrashReportIdentity(nonBlankDeviceId, nonBlankFingerprintHash);
    }

    /**
     * Same gate as appContainerCrashIdentity, with only the result type differing; changing one
     * check without the other makes the two identities disagree.
     */
    static final AppUsageIdentity appContainerUsageIdentity(DeviceActivationState state) {
        String deviceId;
        String deviceFingerprintHash;
        if (!state.isActivated() || (deviceId = state.getDeviceId()) == null) {
            return null;
        }
        String nonBlankDeviceId = !StringsKt.isBlank(deviceId) ? deviceId : null;
        if (nonBlankDeviceId == null || (deviceFingerprintHash = state.getDeviceFingerprintHash()) == null) {
            return null;
        }
        String nonBlankFingerprintHash = !StringsKt.isBlank(deviceFingerprintHash) ? deviceFingerprintHash : null;
        if (nonBlankFingerprintHash == null) {
            return null;
        }
        return new AppUsageIdentity(nonBlankDeviceId, nonBlankFingerprintHash);
    }
}
