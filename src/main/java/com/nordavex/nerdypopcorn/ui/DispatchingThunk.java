package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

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

/**
 * Packs three captured values and a flag into one no-argument callback, so one class can serve
 * several call sites. Which handler runs is fixed when the object is built and never changes,
 * because every field is final.
 */
public final class DispatchingThunk implements Function0 {
    // Selects which target invoke() forwards the captured values to.
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;

    public DispatchingThunk(XtreamLoginViewModel viewModel, XtreamSource source, PlaylistContentType contentType, boolean flag) {
        this.variant = 2;
        this.first = viewModel;
        this.second = source;
        this.third = contentType;
        this.flag = flag;
    }

    /**
     * Takes the flag first. Apart from the argument order it is the same as the next constructor,
     * and either may be used for any variant.
     */
    public DispatchingThunk(boolean flag, Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public DispatchingThunk(Object first, boolean flag, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // Each case casts the captures to the types its handler expects. If a caller pairs a
        // variant with captures of other types, the cast throws ClassCastException here, when
        // invoke() runs, not when the object is built.
        switch (this.variant) {
            case 0:
                // Variant 0 reads third as a Context and second as a CoroutineScope.
                NerdyPopcornAppKt.handleContainerAction(this.flag, (NerdyPopcornAppContainer) this.first,
                        (CoroutineScope) this.second, (Context) this.third);
                return Unit.INSTANCE;
            case 1:
                // Variant 1 passes both second and third as Function1, so their order must match the
                // handler's parameters.
                GuideScreenKt.handleGuideAction((MutableState) this.first, this.flag, (Function1) this.second,
                        (Function1) this.third);
                return Unit.INSTANCE;
            case 2:
                // Only the typed constructor creates variant 2, so these casts line up with that
                // constructor's parameter types.
                SettingsSupportDialogsKt.handleXtreamSourceAction((XtreamLoginViewModel) this.first,
                        (XtreamSource) this.second, (PlaylistContentType) this.third, this.flag);
                return Unit.INSTANCE;
            case 3:
                VodLibraryScreenKt.handleVodLibraryAction(this.flag, (Function0) this.first, (MutableState) this.second,
                        (MutableLongState) this.third);
                return Unit.INSTANCE;
            case 4:
                ParentalControlsSettingsSchemaKt.handleChannelAction((ParentalControlsSettingsActions) this.first,
                        this.flag, (ParentalControlSettings) this.second, (Channel) this.third);
                return Unit.INSTANCE;
            // Any variant other than 0 to 4, including negative ones, ends up here and treats
            // third as a LiveCategory.
            default:
                ParentalControlsSettingsSchemaKt.handleCategoryAction((ParentalControlsSettingsActions) this.first,
                        this.flag, (ParentalControlSettings) this.second, (LiveCategory) this.third);
                return Unit.INSTANCE;
        }
    }
}
