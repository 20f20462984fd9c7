package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;
import com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt;

/**
 * Adapts either the guide-screen or the search-screen callback to the no-argument callback type,
 * sharing fields between them to keep one class.
 */
public final class ScreenBuilderAction implements Function0 {
    // 0 forwards to the guide screen callback, anything else to the search screen callback;
    // value1..value5 hold different types depending on it
    public final int variant;
    public final CoroutineScope scope;
    public final MutableState state1;
    public final Object value1;
    public final MutableState state2;
    public final MutableState state3;
    public final Object value2;
    public final Object value3;
    public final Object value4;
    public final MutableState state4;
    public final MutableState state5;
    public final Object value5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final boolean flag;
    public final MutableState state11;
    public final MutableState state12;

    /**
     * Guide variant. container goes to value1, player to value2, guideViewModel to value3,
     * settings to value4, and holder to value5. invoke casts them back by that same mapping.
     */
    public ScreenBuilderAction(GuideViewModel guideViewModel, CoroutineScope scope, MutableState state1,
            NerdyPopcornAppContainer container, MutableState state2, MutableState state3, ExoPlayer player, AppSettings settings,
            MutableState state4, MutableState state5, MutableLongState holder, MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10,
            boolean flag, MutableState state11, MutableState state12) {
        // Fixes the dispatch to runGuideScreenAction. The value fields then hold the guide types
        // listed above.
        this.variant = 0;
        this.scope = scope;
        this.state1 = state1;
        this.value1 = container;
        this.state2 = state2;
        this.state3 = state3;
        this.value2 = player;
        this.value3 = guideViewModel;
        this.value4 = settings;
        this.state4 = state4;
        this.state5 = state5;
        this.value5 = holder;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.flag = flag;
        this.state11 = state11;
        this.state12 = state12;
    }

    @Override
    public final Object invoke() {
        // Each branch casts value1..value5 to the types its own constructor stored. Changing a
        // constructor's mapping without updating the matching branch causes ClassCastException
        // here.
        switch (this.variant) {
            case 0:
                NerdyPopcornAppKt.runGuideScreenAction((GuideViewModel) this.value3, this.scope, this.state1,
                        (NerdyPopcornAppContainer) this.value1, this.state2, this.state3, (ExoPlayer) this.value2,
                        (AppSettings) this.value4, this.state4, this.state5, (MutableLongState) this.value5, this.state6,
                        this.state7, this.state8, this.state9, this.state10, this.flag, this.state11, this.state12);
                return Unit.INSTANCE;
            default:
                // The search callback takes state8..state11 after flag, and value5 before state12.
                // Its argument order differs from the guide branch even where field names
                // coincide.
                SearchScreenKt.runSearchScreenAction((SoftwareKeyboardController) this.value1, (FocusRequester) this.value2, this.state1,
                        this.scope, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7,
                        (FocusRequester) this.value3, (FocusManager) this.value4, this.flag, this.state8, this.state9, this.state10,
                        this.state11, (FocusRequester) this.value5, this.state12);
                return Unit.INSTANCE;
        }
    }

    /**
     * Search variant. Its parameter order differs from the guide constructor from the first
     * argument on, which keeps the two overloads distinct.
     */
    public ScreenBuilderAction(SoftwareKeyboardController value1, FocusRequester value2, MutableState state1, CoroutineScope scope, MutableState state2, MutableState state3,
            MutableState state4, MutableState state5, MutableState state6, MutableState state7, FocusRequester value3, FocusManager value4, boolean flag, MutableState state8,
            MutableState state9, MutableState state10, MutableState state11, FocusRequester value5, MutableState state12) {
        // Fixes the dispatch to runSearchScreenAction. The value fields hold the search types
        // passed in here.
        this.variant = 1;
        this.value1 = value1;
        this.value2 = value2;
        this.state1 = state1;
        this.scope = scope;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.value3 = value3;
        this.value4 = value4;
        this.flag = flag;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.value5 = value5;
        this.state12 = state12;
    }
}
