/*
 * Wraps a focus handle and an index. When invoked, it hands the handle to one playlist or support
 * dialog function and returns that function's result. Indices 0 to 4 go to
 * SettingsPlaylistDialogsKt, and 5 onward go to SettingsSupportDialogsKt.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import focus.FocusHandle;
import functions.Action;

// Runs one of the settings dialog callbacks for the captured focus handle, chosen by index.
public final class SettingsDialogActions implements Action {

    /**
     * 12 and any value outside 0 to 11, including negatives, select supportLogsDialog.
     */
    public final int index;
    public final FocusHandle focusHandle;

    /**
     * The handle is the only input every dialog receives, so instances built with the same handle
     * differ only in which dialog function they call.
     */
    public SettingsDialogActions(FocusHandle focusHandle, int i) {
        this.index = i;
        this.focusHandle = focusHandle;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Each case passes just the captured handle, with no cast or conversion, so adding
                // a dialog only needs a new case and its index.
                return SettingsPlaylistDialogsKt.playlistNameDialog(this.focusHandle);
            case 1:
                return SettingsPlaylistDialogsKt.playlistUrlDialog(this.focusHandle);
            case 2:
                return SettingsPlaylistDialogsKt.playlistDeleteDialog(this.focusHandle);
            case 3:
                return SettingsPlaylistDialogsKt.playlistRenameDialog(this.focusHandle);
            case 4:
                return SettingsPlaylistDialogsKt.playlistSyncDialog(this.focusHandle);
            case 5:
                return SettingsSupportDialogsKt.supportContactDialog(this.focusHandle);
            case 6:
                return SettingsSupportDialogsKt.supportLogDialog(this.focusHandle);
            case 7:
                return SettingsSupportDialogsKt.supportReportDialog(this.focusHandle);
            case 8:
                return SettingsSupportDialogsKt.supportFeedbackDialog(this.focusHandle);
            case 9:
                return SettingsSupportDialogsKt.supportSourceDialog(this.focusHandle);
            case 10:
                return SettingsSupportDialogsKt.supportPinDialog(this.focusHandle);
            case 11:
                return SettingsSupportDialogsKt.supportLicenseDialog(this.focusHandle);
            default:
                return SettingsSupportDialogsKt.supportLogsDialog(this.focusHandle);
        }
    }
}
