/*
 * Bundles a guide group context with an index. When called with an AppSettings, it hands both to
 * one of three GuideScreenKt$GuideScreen helpers and returns that helper's result unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;

import functions.OneArgCallback;

// Applies a delete, hide or block-toggle of the captured guide group to the given settings, chosen by index.
public final class GuideGroupSettingsAction implements OneArgCallback {

    /**
     * 0 picks the delete helper and 1 the hide helper; 2 and any other value pick the block
     * toggle.
     */
    public final int index;
    public final GuideManagedGroupContext context;

    public GuideGroupSettingsAction(GuideManagedGroupContext guideManagedGroupContext, int i) {
        this.index = i;
        this.context = guideManagedGroupContext;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                // The argument is cast to AppSettings in each branch, so any other type throws
                // ClassCastException, while null passes the cast.
                return GuideScreenKt$GuideScreen$deleteGuideGroup$2.invoke$lambda$0(this.context, (AppSettings) obj);
            case 1:
                return GuideScreenKt$GuideScreen$hideGuideGroup$2.invoke$lambda$0(this.context, (AppSettings) obj);
            default:
                return GuideScreenKt$GuideScreen$toggleGuideGroupBlocked$2.invoke$lambda$0(this.context, (AppSettings) obj);
        }
    }
}
