package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.text.KeyboardActionScope;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.nordavex.nerdypopcorn.ui.components.BrandedInputFieldKt;
import com.nordavex.nerdypopcorn.ui.components.LiveSportsSelectOverlayKt;

import java.util.List;
import java.util.Map;

public final /* synthetic */ class ScreenContentLambda implements Function1 {
    // Selects which captured call invoke() forwards to.
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ boolean f$1;
    public final /* synthetic */ Object f$2;
    public final /* synthetic */ Object f$3;
    public final /* synthetic */ Object f$4;
    public final /* synthetic */ MutableState f$5;
    public final /* synthetic */ Object f$6;

    /**
     * Constructor for case 0: captures the player and state holders that onPlayerViewUpdate needs,
     * with the PlayerView passed later as the invoke argument.
     */
    public /* synthetic */ ScreenContentLambda(ExoPlayer exoPlayer, boolean z, MutableLongState booleanStateRef, MutableLongState booleanStateRef2, MutableState mutableObjectState, MutableState mutableObjectState2, State flowHolder) {
        this.$r8$classId = 0;
        this.f$0 = exoPlayer;
        this.f$1 = z;
        this.f$2 = booleanStateRef;
        this.f$3 = booleanStateRef2;
        this.f$4 = mutableObjectState;
        this.f$5 = mutableObjectState2;
        this.f$6 = flowHolder;
    }

    /**
     * Constructor for case 2: fields are not filled in parameter order, so f$2 holds list2 and f$6
     * holds the callback; invoke reads them back by the same slots, and the two must stay in step.
     */
    public /* synthetic */ ScreenContentLambda(List list, List list2, Map map, Map map2, boolean z, MutableState mutableObjectState, Function1 oneArgCallback) {
        this.$r8$classId = 2;
        this.f$0 = list;
        this.f$1 = z;
        this.f$2 = list2;
        this.f$6 = oneArgCallback;
        this.f$5 = mutableObjectState;
        this.f$3 = map;
        this.f$4 = map2;
    }

    /**
     * Constructor for case 1: action2 goes into f$2 and the SoftwareKeyboardController value into f$6, matching the order
     * in which invoke passes them to onImeActionWithFallback.
     */
    public /* synthetic */ ScreenContentLambda(Function0 action, boolean z, Function1 oneArgCallback, FocusManager k_2Var, SoftwareKeyboardController j2Var, MutableState mutableObjectState, Function0 action2) {
        this.$r8$classId = 1;
        this.f$0 = action;
        this.f$1 = z;
        this.f$2 = action2;
        this.f$3 = oneArgCallback;
        this.f$4 = k_2Var;
        this.f$6 = j2Var;
        this.f$5 = mutableObjectState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                // f$4 is stored as a mutable object state but cast to State here, so the value
                // captured in that slot must also be a State or this cast throws.
                NerdyPopcornAppKt.onPlayerViewUpdate((ExoPlayer) this.f$0, this.f$1, (MutableLongState) this.f$2, (MutableLongState) this.f$3, (State) this.f$4, this.f$5, (State) this.f$6, (PlayerView) obj);
                return Unit.INSTANCE;
            case 1:
                // The invoke argument is cast to KeyboardActionScope; calling this instance with any other type
                // fails with ClassCastException.
                BrandedInputFieldKt.onImeActionWithFallback((Function0) this.f$0, (Function0) this.f$2, this.f$1, (Function1) this.f$3, (FocusManager) this.f$4, (SoftwareKeyboardController) this.f$6, this.f$5, (KeyboardActionScope) obj);
                return Unit.INSTANCE;
            // Any id other than 0 or 1 lands here, so an unexpected id quietly builds the sports
            // list instead of failing.
            default:
                LiveSportsSelectOverlayKt.buildSportsSelectList((List) this.f$0, (List) this.f$2, (Map) this.f$3, (Map) this.f$4, this.f$1, this.f$5, (Function1) this.f$6, (LazyListScope) obj);
                return Unit.INSTANCE;
        }
    }
}
