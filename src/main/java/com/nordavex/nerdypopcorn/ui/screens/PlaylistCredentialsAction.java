/*
 * Defers a call that receives one captured m1.y_2 value. An integer kind chooses the target among
 * thirty static methods. Kinds 0 to 25 go to PlaylistCredentialsDialogKt, and 26 onward go to
 * RecordingsScreenKt. Each instance holds only the kind and that one reference, so routing the
 * same value to another target means building another instance with a different kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class PlaylistCredentialsAction implements jb.a_2 {
    /**
     * Fixed at construction. Values 0 to 28 each name a case, and every other value reaches the
     * default branch.
     */
    public final int kind;
    public final m1.y_2 focusRequester;

    /**
     * kind comes last in the parameter list but is assigned first. The order of the two
     * assignments has no effect, since both fields are final and set once.
     */
    public PlaylistCredentialsAction(m1.y_2 focusRequester, int kind) {
        this.kind = kind;
        this.focusRequester = focusRequester;
    }

    @Override
    public final Object invoke() {
        // The dialog targets and the recordings targets share one numbering. Renumbering a case
        // changes which screen a call lands on for every caller that passes that number.
        switch (this.kind) {
            case 0:
                return PlaylistCredentialsDialogKt.focusNameInput(this.focusRequester);
            case 1:
                return PlaylistCredentialsDialogKt.focusServerInput(this.focusRequester);
            case 2:
                return PlaylistCredentialsDialogKt.focusPortInput(this.focusRequester);
            case 3:
                return PlaylistCredentialsDialogKt.focusUsernameInput(this.focusRequester);
            case 4:
                return PlaylistCredentialsDialogKt.focusPasswordInput(this.focusRequester);
            case 5:
                return PlaylistCredentialsDialogKt.focusPlaylistUrlInput(this.focusRequester);
            case 6:
                return PlaylistCredentialsDialogKt.focusEpgUrlInput(this.focusRequester);
            case 7:
                return PlaylistCredentialsDialogKt.focusUserAgentInput(this.focusRequester);
            case 8:
                return PlaylistCredentialsDialogKt.focusSourceTypeToggle(this.focusRequester);
            case 9:
                return PlaylistCredentialsDialogKt.focusSaveButton(this.focusRequester);
            case 10:
                return PlaylistCredentialsDialogKt.focusCancelButton(this.focusRequester);
            case 11:
                return PlaylistCredentialsDialogKt.focusTestButton(this.focusRequester);
            case 12:
                return PlaylistCredentialsDialogKt.focusDeleteButton(this.focusRequester);
            case 13:
                return PlaylistCredentialsDialogKt.focusShowPasswordToggle(this.focusRequester);
            case 14:
                return PlaylistCredentialsDialogKt.focusXtreamTab(this.focusRequester);
            case 15:
                return PlaylistCredentialsDialogKt.focusM3uTab(this.focusRequester);
            case 16:
                return PlaylistCredentialsDialogKt.focusOutputFormatSelector(this.focusRequester);
            case 17:
                return PlaylistCredentialsDialogKt.focusTimeshiftInput(this.focusRequester);
            case 18:
                return PlaylistCredentialsDialogKt.focusCatchupToggle(this.focusRequester);
            case 19:
                return PlaylistCredentialsDialogKt.focusAdvancedToggle(this.focusRequester);
            case 20:
                return PlaylistCredentialsDialogKt.focusRefreshIntervalInput(this.focusRequester);
            case 21:
                return PlaylistCredentialsDialogKt.focusEpgOffsetInput(this.focusRequester);
            case 22:
                return PlaylistCredentialsDialogKt.focusDialogTitle(this.focusRequester);
            case 23:
                return PlaylistCredentialsDialogKt.focusPasteButton(this.focusRequester);
            case 24:
                return PlaylistCredentialsDialogKt.focusClearButton(this.focusRequester);
            case 25:
                return PlaylistCredentialsDialogKt.focusCloseButton(this.focusRequester);
            // From kind 26 onward the targets belong to RecordingsScreenKt, although the class and
            // field names mention only the credentials dialog.
            case 26:
                return RecordingsScreenKt.focusRecordingsList(this.focusRequester);
            case 27:
                return RecordingsScreenKt.focusRecordingsFilter(this.focusRequester);
            case 28:
                return RecordingsScreenKt.focusRecordingsActions(this.focusRequester);
            // Kind 29 and any unlisted value, for example 40 or -1, call focusRecordingsHeader. An
            // out-of-range kind therefore still returns rather than throwing.
            default:
                return RecordingsScreenKt.focusRecordingsHeader(this.focusRequester);
        }
    }
}
