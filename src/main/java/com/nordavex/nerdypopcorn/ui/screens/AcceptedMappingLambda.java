/*
 * Wraps a RemoteMappingUpdate.Accepted value as a one-argument Kotlin function over AppSettings,
 * so it can be passed where a settings transform is expected. The index chosen at construction
 * picks which of five static helpers in SettingsScreenKt or SettingsViewModel receives the
 * captured value together with the argument.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.util.RemoteMappingUpdate;

import kotlin.jvm.functions.Function1;

public final class AcceptedMappingLambda implements Function1 {
    public final int caseIndex;
    public final RemoteMappingUpdate.Accepted accepted;

    public AcceptedMappingLambda(RemoteMappingUpdate.Accepted accepted, int caseIndex) {
        this.caseIndex = caseIndex;
        this.accepted = accepted;
    }

    @Override
    public final Object invoke(Object settings) {
        switch (caseIndex) {
            case 0:
                return SettingsScreenKt.applyAcceptedMapping(accepted, (AppSettings) settings);
            case 1:
                return SettingsScreenKt.previewAcceptedMapping(accepted, (AppSettings) settings);
            case 2:
                return SettingsViewModel.mergeAcceptedMapping(accepted, (AppSettings) settings);
            case 3:
                return SettingsViewModel.storeAcceptedMapping(accepted, (AppSettings) settings);
            // Any index other than 0 to 3, negative values included, falls through to
            // updateAcceptedMapping.
            default:
                return SettingsViewModel.updateAcceptedMapping(accepted, (AppSettings) settings);
        }
    }
}
