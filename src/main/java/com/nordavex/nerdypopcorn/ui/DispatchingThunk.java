/*
 * Defers one of six calls into app, screen and settings handlers until invoke() runs, keeping
 * three untyped captures and a boolean. The variant decides both the target and what the captures
 * must hold, and invoke() casts them back to the types that target needs.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.LiveCategory;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;
import com.nordavex.nerdypopcorn.ui.settings.ParentalControlsSettingsActions;
import com.nordavex.nerdypopcorn.ui.settings.ParentalControlsSettingsSchemaKt;
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import r0.z0_2;

public final class DispatchingThunk implements jb.a_2 {
    // Selects which target invoke() forwards the captured values to.
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;

    /**
     * Typed shortcut that always yields variant 2, so the casts in that case match these parameter
     * types.
     */
    public DispatchingThunk(XtreamLoginViewModel viewModel, XtreamSource source, PlaylistContentType contentType, boolean flag) {
        this.variant = 2;
        this.first = viewModel;
        this.second = source;
        this.third = contentType;
        this.flag = flag;
    }

    /**
     * Accepts any variant and plain Object captures, so nothing checks at construction that the
     * captures suit the chosen target.
     */
    public DispatchingThunk(boolean flag, Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fills the same fields as the flag-first constructor; only the parameter order differs.
     */
    public DispatchingThunk(Object first, boolean flag, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // A non-null capture whose runtime type doesn't fit its case throws ClassCastException
        // here, at call time rather than at construction. Variants above 4 or below 0 all take the
        // category branch; for example, variant 9 needs a LiveCategory as its third capture.
        switch (this.variant) {
            case 0:
                // The position of flag differs between targets: it comes first for 0 and 3, second
                // for 1, 4 and the default, and last for 2.
                return NerdyPopcornAppKt.handleContainerAction(this.flag, (NerdyPopcornAppContainer) this.first,
                        (ub.y_2) this.second, (Context) this.third);
            case 1:
                return GuideScreenKt.handleGuideAction((r0.a1_2) this.first, this.flag, (jb.c_2) this.second,
                        (jb.c_2) this.third);
            case 2:
                return SettingsSupportDialogsKt.handleXtreamSourceAction((XtreamLoginViewModel) this.first,
                        (XtreamSource) this.second, (PlaylistContentType) this.third, this.flag);
            case 3:
                return VodLibraryScreenKt.handleVodLibraryAction(this.flag, (jb.a_2) this.first, (r0.a1_2) this.second,
                        (z0_2) this.third);
            case 4:
                return ParentalControlsSettingsSchemaKt.handleChannelAction((ParentalControlsSettingsActions) this.first,
                        this.flag, (ParentalControlSettings) this.second, (Channel) this.third);
            // Uses the same capture types as case 4, except that the third must be a LiveCategory
            // instead of a Channel.
            default:
                return ParentalControlsSettingsSchemaKt.handleCategoryAction((ParentalControlsSettingsActions) this.first,
                        this.flag, (ParentalControlSettings) this.second, (LiveCategory) this.third);
        }
    }
}
