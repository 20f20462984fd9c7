/*
 * Routes a one-argument settings callback to one of three targets: two playlist form result
 * handlers and the parsed-backup dialog content. The same seven Object fields are reused with
 * different types per selector, so the constructor that stored them decides how invoke() casts
 * them back. The first constructor fixes selector 2 and stores backup-dialog values. The second
 * takes the selector and stores form values; enabled is the one field typed the same in both.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.backup.ParsedBackup;

import java.util.List;

import r0.p2_2;

import y.w_2;

public final class SettingsDialogLambda implements jb.c_2 {
    // 0 and 1: playlist form results, 2: backup dialog content.
    public final int selector;
    public final Object uiState;
    public final Object items;
    public final Object entries;
    public final Object viewModel;
    public final Object scope;
    public final Object owner;
    public final Object backup;
    public final r0.a1_2 enabled;

    /**
     * The selector 2 constructor stores the dialog's UI state, view model, the two lists, scope,
     * owner and the parsed backup.
     */
    public SettingsDialogLambda(ParsedBackup backup, SettingsUiState uiState, SettingsViewModel viewModel, List items, List entries, r0.a1_2 enabled, ub.y_2 scope, w_2 owner) {
        this.selector = 2;
        this.uiState = uiState;
        this.items = items;
        this.viewModel = viewModel;
        this.entries = entries;
        this.scope = scope;
        this.owner = owner;
        this.enabled = enabled;
        this.backup = backup;
    }

    /**
     * In this form constructor the parameter names only mirror field names: uiState holds the
     * i2.j2 form state, items the m1.k_2 value and backup an r0.y0_2 state. Cases 0 and 1 cast
     * them back to these types.
     */
    public SettingsDialogLambda(i2.j2 uiState, m1.k_2 items, r0.a1_2 enabled, r0.a1_2 viewModel, r0.a1_2 entries, p2_2 owner, r0.a1_2 scope, r0.y0_2 backup, int selector) {
        this.selector = selector;
        this.uiState = uiState;
        this.items = items;
        this.enabled = enabled;
        this.viewModel = viewModel;
        this.entries = entries;
        this.owner = owner;
        this.scope = scope;
        this.backup = backup;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0: {
                i2.j2 uiState = (i2.j2) this.uiState;
                Object items = this.items;
                r0.a1_2 viewModel = (r0.a1_2) this.viewModel;
                r0.a1_2 entries = (r0.a1_2) this.entries;
                p2_2 owner = (p2_2) this.owner;
                r0.a1_2 scope = (r0.a1_2) this.scope;
                r0.y0_2 backup = (r0.y0_2) this.backup;
                // Cases 0 and 1 read the same fields and differ only in the handler they call.
                return SettingsScreenKt.onPlaylistFormResult(uiState, (m1.k_2) items, enabled, viewModel, entries, owner, scope, backup, (wa.j_2) obj);
            }
            case 1: {
                i2.j2 uiState = (i2.j2) this.uiState;
                Object items = this.items;
                r0.a1_2 viewModel = (r0.a1_2) this.viewModel;
                r0.a1_2 entries = (r0.a1_2) this.entries;
                p2_2 owner = (p2_2) this.owner;
                r0.a1_2 scope = (r0.a1_2) this.scope;
                r0.y0_2 backup = (r0.y0_2) this.backup;
                return SettingsScreenKt.onPlaylistFormSecondaryResult(uiState, (m1.k_2) items, enabled, viewModel, entries, owner, scope, backup, (wa.j_2) obj);
            }
            default: {
                SettingsUiState uiState = (SettingsUiState) this.uiState;
                List items = (List) this.items;
                SettingsViewModel viewModel = (SettingsViewModel) this.viewModel;
                List entries = (List) this.entries;
                ub.y_2 scope = (ub.y_2) this.scope;
                w_2 owner = (w_2) this.owner;
                ParsedBackup backup = (ParsedBackup) this.backup;
                // The argument is cast to y.q_2 here but to wa.j_2 in the form cases, so each path
                // expects a different argument type.
                return SettingsSupportDialogsKt.parsedBackupDialogContent(uiState, items, viewModel, entries, scope, owner, enabled, backup, (y.q_2) obj);
            }
        }
    }
}
