/*
 * Runs one of fourteen no-argument focus actions from SettingsSupportDialogsKt, each given the
 * same stored SourceEditFocusTargets, and returns that action's result. Mode values 0 through 12
 * select the first through thirteenth actions in order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.a_2;

public final class SupportDialogAction implements a_2 {
    /**
     * One shared object handed to whichever action runs, so all fourteen actions work on the same
     * focus targets.
     */
    public final SourceEditFocusTargets focusTargets;
    // Selects which focus action this instance runs.
    public final int mode;

    public SupportDialogAction(SourceEditFocusTargets sourceEditFocusTargets, int mode) {
        this.mode = mode;
        this.focusTargets = sourceEditFocusTargets;
    }

    @Override
    public final Object invoke() {
        // Mode n maps to the (n+1)th action, so mode 4 runs fifthSourceEditFocusAction; reordering
        // the cases changes which focus action each existing mode value triggers.
        switch (this.mode) {
            case 0:
                return SettingsSupportDialogsKt.firstSourceEditFocusAction(this.focusTargets);
            case 1:
                return SettingsSupportDialogsKt.secondSourceEditFocusAction(this.focusTargets);
            case 2:
                return SettingsSupportDialogsKt.thirdSourceEditFocusAction(this.focusTargets);
            case 3:
                return SettingsSupportDialogsKt.fourthSourceEditFocusAction(this.focusTargets);
            case 4:
                return SettingsSupportDialogsKt.fifthSourceEditFocusAction(this.focusTargets);
            case 5:
                return SettingsSupportDialogsKt.sixthSourceEditFocusAction(this.focusTargets);
            case 6:
                return SettingsSupportDialogsKt.seventhSourceEditFocusAction(this.focusTargets);
            case 7:
                return SettingsSupportDialogsKt.eighthSourceEditFocusAction(this.focusTargets);
            case 8:
                return SettingsSupportDialogsKt.ninthSourceEditFocusAction(this.focusTargets);
            case 9:
                return SettingsSupportDialogsKt.tenthSourceEditFocusAction(this.focusTargets);
            case 10:
                return SettingsSupportDialogsKt.eleventhSourceEditFocusAction(this.focusTargets);
            case 11:
                return SettingsSupportDialogsKt.twelfthSourceEditFocusAction(this.focusTargets);
            case 12:
                return SettingsSupportDialogsKt.thirteenthSourceEditFocusAction(this.focusTargets);
            // Mode 13 and any value outside 0 to 12, negatives included, run the fourteenth action
            // rather than failing.
            default:
                return SettingsSupportDialogsKt.fourteenthSourceEditFocusAction(this.focusTargets);
        }
    }
}
