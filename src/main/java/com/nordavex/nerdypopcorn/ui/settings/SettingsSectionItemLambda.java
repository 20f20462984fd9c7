/*
 * Wraps a single FocusRequester in a no-argument callback that hands it to
 * SettingsSchemaKt.focusSafely when invoked and returns Unit. The switch on caseIndex has 28
 * numbered cases, 0 to 27, plus a default, and every branch makes exactly the same call. Instances
 * therefore differ only in their stored index, never in what they do.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;

/**
 * This is a no-argument callback over one FocusRequester value: every index moves focus to it.
 * Indexes 0 to 6 come from the custom theme rows, 7 to 26 from the settings popups, and 27 and
 * above from the sports panel.
 */
public final class SettingsSectionItemLambda implements Function0 {
    /**
     * Set once in the constructor. Any int is accepted, and values outside 0 to 27, negatives
     * included, reach the default branch with the same outcome.
     */
    public final int caseIndex;
    /**
     * Holds the FocusRequester rather than a state object, and every case uses this same
     * requester.
     */
    public final FocusRequester state;

    /**
     * The requester is stored as given with no check, so what focusSafely does with a null
     * requester decides the outcome at invoke time.
     */
    public SettingsSectionItemLambda(FocusRequester focusRequester, int i) {
        this.caseIndex = i;
        this.state = focusRequester;
    }

    @Override
    public final Object invoke() {
        // Each invoke calls focusSafely again with the same requester, so firing the callback
        // repeatedly repeats the focus request. The caller gets Unit back, not any result from
        // focusSafely.
        switch (this.caseIndex) {
            case 0:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 1:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 2:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 3:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 4:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 5:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 6:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 7:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 8:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 9:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 10:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 11:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 12:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 13:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 14:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 15:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 16:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 17:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 18:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 19:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 20:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 21:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 22:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 23:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 24:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 25:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 26:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            case 27:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
            // Covers 28 and above as well as negative indexes, with the same call as the numbered
            // cases.
            default:
                SettingsSchemaKt.focusSafely(this.state);
                return Unit.INSTANCE;
        }
    }
}
