/*
 * Stores a list and an index and, when invoked with no arguments, passes both to one of thirteen
 * selection functions: nine in GuideScreenKt and four in SettingsSupportDialogsKt. The variant
 * fixed at construction picks the function, and its return value is handed back unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class GuideActionCallback implements jb.a_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    public final int index;
    /**
     * Raw List that is passed on as is; nothing here checks index against its size.
     */
    public final java.util.List items;

    public GuideActionCallback(int index, java.util.List items, int variant) {
        this.variant = variant;
        this.index = index;
        this.items = items;
    }

    /**
     * Shortcut constructor that always fixes variant 4, so an instance built this way always ends
     * in selectGuideGroup. Its parameter order is (items, index), the reverse of the
     * three-argument constructor.
     */
    public GuideActionCallback(java.util.List items, int index) {
        this.variant = 4;
        this.items = items;
        this.index = index;
    }

    @Override()
    public final java.lang.Object invoke() {
        switch (variant) {
            case 0: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideChannel(index, items);
            }
            case 1: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideProgram(index, items);
            }
            case 2: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideCategory(index, items);
            }
            case 3: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideDay(index, items);
            }
            case 4: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideGroup(index, items);
            }
            case 5: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideSlot(index, items);
            }
            case 6: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideEntry(index, items);
            }
            case 7: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideRow(index, items);
            }
            case 8: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.selectGuideColumn(index, items);
            }
            // Variants 9 to 11 and the default branch go to the support dialogs instead of the
            // guide.
            case 9: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.selectSupportTopic(index, items);
            }
            case 10: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.selectSupportOption(index, items);
            }
            case 11: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.selectSupportEntry(index, items);
            }
            // Catches 12 and any value not listed above, including negatives, so variants 12, 40
            // and -1 all call selectSupportItem.
            default: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.selectSupportItem(index, items);
            }
        }
    }
}
