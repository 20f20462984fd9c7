/*
 * Routes a one-argument call to one of twelve static helpers, chosen by the kind value set at
 * construction. The argument is cast to the type that helper expects, and the helper's result is
 * returned unchanged.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.c_2;

public final class DefaultActionStub implements c_2 {
    // Selects which default callback this shared lambda class forwards to
    public final int kind;

    public DefaultActionStub(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // Cases 0 to 4, 6 and 7 expect a Long, 5 a DrawerMenuItem, 8 and 9 an Integer, and 10 and
        // every other kind a Boolean. An argument of another type makes the cast throw
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return BrandedInputFieldKt$BrandedInputField$1$1.ignoreLong$lambda$0((Long) arg);
            case 1:
                return LiveTvSelectOverlayKt$LiveTvSelectOverlay$15$1$1.onFrame$lambda$0((Long) arg);
            case 2:
                return LiveTvSelectOverlayKt$LiveTvSelectOverlay$20$1.onFrame$lambda$0((Long) arg);
            case 3:
                return LiveTvSelectOverlayKt$LiveTvSelectOverlay$21$1.onFrame$lambda$0((Long) arg);
            case 4:
                return LiveTvSelectOverlayKt$LiveTvSelectOverlay$23$1.onDelayElapsed$lambda$0((Long) arg);
            case 5:
                return NerdyNavigationDrawerKt.drawerItemLabel((DrawerMenuItem) arg);
            case 6:
                return NerdyNavigationDrawerKt$NerdyNavigationShell$6$1.ignoreVersionUnit$lambda$0((Long) arg);
            case 7:
                return NerdyNavigationDrawerKt$NerdyNavigationShell$8$1.ignoreVersionUnit$lambda$0((Long) arg);
            case 8:
                return LiveTvPlayerUtilityActions.defaultPreviewAudioSyncOffset((Integer) arg);
            case 9:
                return LiveTvPlayerUtilityActions.defaultCommitAudioSyncOffset((Integer) arg);
            case 10:
                return LiveTvSelectOverlayKt.overlayVisibilityState((Boolean) arg);
            default:
                // Any kind outside 0 to 10, such as 11 or -1, lands here, so an unrecognised kind
                // reaches acceptDrawerToggle rather than failing.
                return NerdyNavigationDrawerKt.acceptDrawerToggle((Boolean) arg);
        }
    }
}
