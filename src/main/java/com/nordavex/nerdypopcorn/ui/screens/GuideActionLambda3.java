/*
 * Captures one focus requester and, on a no-argument invoke, hands it to one of thirty focus
 * helpers. Indices 0 to 12 go to GuideScreenKt and 13 upward go to PlaylistCredentialsDialogKt.
 * The index is fixed at construction, so each instance always targets the same helper. It returns
 * whatever that helper returns.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class GuideActionLambda3 implements jb.a_2 {
    /**
     * Shared by every branch; the switch only changes which helper receives it.
     */
    public final m1.y_2 focusRequester;
    // Selects which lambda body invoke() runs.
    public final int $switching;

    public GuideActionLambda3(m1.y_2 focusRequester, int i) {
        this.$switching = i;
        this.focusRequester = focusRequester;
    }

    @Override
    public final Object invoke() {
        // Each case maps one index to one helper. For example, an instance built with 9 calls
        // focusPlayButton every time it is invoked, and one built with 0 always calls
        // focusChannelList.
        switch (this.$switching) {
            case 0:
                return GuideScreenKt.focusChannelList(this.focusRequester);
            case 1:
                return GuideScreenKt.focusProgramGrid(this.focusRequester);
            case 2:
                return GuideScreenKt.focusCategoryList(this.focusRequester);
            case 3:
                return GuideScreenKt.focusSearchField(this.focusRequester);
            case 4:
                return GuideScreenKt.focusSortButton(this.focusRequester);
            case 5:
                return GuideScreenKt.focusGroupButton(this.focusRequester);
            case 6:
                return GuideScreenKt.focusDatePicker(this.focusRequester);
            case 7:
                return GuideScreenKt.focusTimeline(this.focusRequester);
            case 8:
                return GuideScreenKt.focusDetailsPanel(this.focusRequester);
            case 9:
                return GuideScreenKt.focusPlayButton(this.focusRequester);
            case 10:
                return GuideScreenKt.focusFavoriteButton(this.focusRequester);
            case 11:
                return GuideScreenKt.focusReminderButton(this.focusRequester);
            case 12:
                return GuideScreenKt.focusCloseButton(this.focusRequester);
            // From 13 on, the targets move from the guide screen to the playlist credentials
            // dialog, so one class serves focus actions for both screens.
            case 13:
                return PlaylistCredentialsDialogKt.focusNameField(this.focusRequester);
            case 14:
                return PlaylistCredentialsDialogKt.focusUrlField(this.focusRequester);
            case 15:
                return PlaylistCredentialsDialogKt.focusUsernameField(this.focusRequester);
            case 16:
                return PlaylistCredentialsDialogKt.focusPasswordField(this.focusRequester);
            case 17:
                return PlaylistCredentialsDialogKt.focusEpgField(this.focusRequester);
            case 18:
                return PlaylistCredentialsDialogKt.focusUserAgentField(this.focusRequester);
            case 19:
                return PlaylistCredentialsDialogKt.focusTypeSelector(this.focusRequester);
            case 20:
                return PlaylistCredentialsDialogKt.focusSaveButton(this.focusRequester);
            case 21:
                return PlaylistCredentialsDialogKt.focusCancelButton(this.focusRequester);
            case 22:
                return PlaylistCredentialsDialogKt.focusTestButton(this.focusRequester);
            case 23:
                return PlaylistCredentialsDialogKt.focusServerField(this.focusRequester);
            case 24:
                return PlaylistCredentialsDialogKt.focusPortField(this.focusRequester);
            case 25:
                return PlaylistCredentialsDialogKt.focusProtocolSelector(this.focusRequester);
            case 26:
                return PlaylistCredentialsDialogKt.focusOutputSelector(this.focusRequester);
            case 27:
                return PlaylistCredentialsDialogKt.focusAdvancedToggle(this.focusRequester);
            case 28:
                return PlaylistCredentialsDialogKt.focusDeleteButton(this.focusRequester);
            // Everything not matched above lands on focusImportButton rather than throwing. That
            // means 29, and also any negative or larger value such as -1 or 40.
            default:
                return PlaylistCredentialsDialogKt.focusImportButton(this.focusRequester);
        }
    }
}
