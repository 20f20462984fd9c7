/*
 * Carries one list and, when its no-argument invoke() runs, hands it to one of twenty-nine
 * GuideScreenKt row functions chosen by the variant. The object does nothing with the list itself
 * and only defers the call, so the list reference captured at construction is the one the chosen
 * function receives.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

public final class GuideListAction2 implements jb.a_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final List block;

    /**
     * The list comes first and the variant second, the reverse of the field order; for example new
     * GuideListAction2(rows, 2) later calls guideProgramRows(rows).
     */
    public GuideListAction2(List list, int i) {
        this.variant = i;
        this.block = list;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 27 map one to one to named functions; 28 and above, and any negative value,
        // reach guideDefaultRows, so giving a new function the number 28 would take that number
        // away from the default path.
        switch (this.variant) {
            case 0:
                return GuideScreenKt.guideHeaderRows(this.block);
            case 1:
                return GuideScreenKt.guideChannelRows(this.block);
            case 2:
                return GuideScreenKt.guideProgramRows(this.block);
            case 3:
                return GuideScreenKt.guideTimeRows(this.block);
            case 4:
                return GuideScreenKt.guideCategoryRows(this.block);
            case 5:
                return GuideScreenKt.guideFilterRows(this.block);
            case 6:
                return GuideScreenKt.guideStatusRows(this.block);
            case 7:
                return GuideScreenKt.guideOverlayRows(this.block);
            case 8:
                return GuideScreenKt.guideFooterRows(this.block);
            case 9:
                return GuideScreenKt.guideLoadingRows(this.block);
            case 10:
                return GuideScreenKt.guideEmptyRows(this.block);
            case 11:
                return GuideScreenKt.guideSelectionRows(this.block);
            case 12:
                return GuideScreenKt.guideFocusRows(this.block);
            case 13:
                return GuideScreenKt.guideScrollRows(this.block);
            case 14:
                return GuideScreenKt.guideHeightRows(this.block);
            case 15:
                return GuideScreenKt.guideWidthRows(this.block);
            case 16:
                return GuideScreenKt.guideDensityRows(this.block);
            case 17:
                return GuideScreenKt.guideSortRows(this.block);
            case 18:
                return GuideScreenKt.guideGroupRows(this.block);
            case 19:
                return GuideScreenKt.guideMarkerRows(this.block);
            case 20:
                return GuideScreenKt.guideLabelRows(this.block);
            case 21:
                return GuideScreenKt.guideBadgeRows(this.block);
            case 22:
                return GuideScreenKt.guideIconRows(this.block);
            case 23:
                return GuideScreenKt.guideTitleRows(this.block);
            case 24:
                return GuideScreenKt.guideSubtitleRows(this.block);
            case 25:
                return GuideScreenKt.guideDetailRows(this.block);
            case 26:
                return GuideScreenKt.guideActionRows(this.block);
            case 27:
                return GuideScreenKt.guideMenuRows(this.block);
            default:
                return GuideScreenKt.guideDefaultRows(this.block);
        }
    }
}
