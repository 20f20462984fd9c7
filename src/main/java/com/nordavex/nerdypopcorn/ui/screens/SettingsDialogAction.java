/*
 * Turns one of twenty-two dialog callbacks into a no-argument function. The captured kind picks
 * the callback, and every branch passes the same five fields in the same order: two lists, a
 * scope, a state and a dialog state. Kinds 0 to 5 call into SettingsPlaylistDialogsKt, kinds 6 to
 * 20 into SettingsSupportDialogsKt, and any other value, negative ones included, reaches
 * SupportDefaultDialog. The instance does no work of its own, so its result is whatever the chosen
 * callback returns.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function0;

import y.w_2;

// kind selects which playlist or support dialog callback runs.
public final class SettingsDialogAction implements Function0 {
    /**
     * kind is fixed at construction, so a different dialog needs a new instance. Values 0 to 20
     * each have their own branch.
     */
    public final int kind;
    /**
     * items and options are always the first and second arguments of whichever dialog runs; this
     * class never reads them itself.
     */
    public final List items;
    public final List options;
    /**
     * The scope and the two state values are forwarded by reference, so the dialog works on the
     * same objects the creator holds.
     */
    public final ub.y_2 scope;
    public final r0.a1_2 state;
    public final w_2 dialogState;

    @Override
    public final Object invoke() {
        // Each branch copies state and dialogState into locals before the call. The copies refer
        // to the same objects, so they change nothing about what the dialog receives.
        switch (this.kind) {
            // Kinds 0 to 5 map, in order, to the rename, delete, sync, import, export and picker
            // playlist callbacks. Renumbering a case changes which callback existing callers
            // reach.
            case 0: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsPlaylistDialogsKt.PlaylistRenameDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 1: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsPlaylistDialogsKt.PlaylistDeleteDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 2: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsPlaylistDialogsKt.PlaylistSyncDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 3: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsPlaylistDialogsKt.PlaylistImportDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 4: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsPlaylistDialogsKt.PlaylistExportDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 5: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsPlaylistDialogsKt.PlaylistPickerDialog(this.items, this.options, this.scope, state, dialogState);
            }
            // From kind 6 on, calls go to SettingsSupportDialogsKt instead, still with the same
            // argument list.
            case 6: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportContactDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 7: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportReportDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 8: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportFeedbackDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 9: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportLicenseDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 10: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportPrivacyDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 11: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportTermsDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 12: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportUpdateDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 13: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportAboutDialog(this.items, this.options, this.scope, state, dialogState);
            }
            // Each kind maps to exactly one callback, and because every case returns, there is no
            // fall-through between them.
            case 14: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportDonateDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 15: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportRestoreDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 16: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportResetDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 17: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportLogDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 18: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportShareDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 19: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportRateDialog(this.items, this.options, this.scope, state, dialogState);
            }
            case 20: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportHelpDialog(this.items, this.options, this.scope, state, dialogState);
            }
            // The default covers every kind above 20 and every negative kind, so an out-of-range
            // value reaches SupportDefaultDialog instead of failing.
            default: {
                r0.a1_2 state = this.state;
                w_2 dialogState = this.dialogState;
                return SettingsSupportDialogsKt.SupportDefaultDialog(this.items, this.options, this.scope, state, dialogState);
            }
        }
    }

    /**
     * kind comes first in this constructor, ahead of the five forwarded values, and no range check
     * is made on it.
     */
    public SettingsDialogAction(int kind, List items, List options, ub.y_2 scope, r0.a1_2 state, w_2 dialogState) {
        this.kind = kind;
        this.items = items;
        this.options = options;
        this.scope = scope;
        this.state = state;
        this.dialogState = dialogState;
    }
}
