package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;

/**
 * Holds two untyped values and applies them to one of four callbacks chosen by the variant. The
 * types of first and second must match that callback.
 */
public final class DeferredDispatchAction implements Function0 {
    // Selects the callback and how first/second are cast for it
    public final int variant;
    public final Object first;
    public final Object second;

    public DeferredDispatchAction(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Casts happen only on invoke. A mismatched pair is accepted by the constructor and then
        // fails here with ClassCastException. Variant 3 and any value beyond 2, including
        // negatives, reach the default.
        switch (this.variant) {
            case 0:
                NerdyPopcornAppKt.handlePendingExternalPlayback((PendingExternalPlayback) this.first,
                        (MutableState) this.second);
                return Unit.INSTANCE;
            case 1:
                NerdyPopcornAppKt.handleAppLaunchUpdate((AppLaunchUpdateUiState) this.first,
                        (Function0) this.second);
                return Unit.INSTANCE;
            case 2:
                NerdyPopcornAppKt.applyStateUpdate((kotlinx.coroutines.channels.Channel) this.first, (State) this.second);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.launchContainerWork((NerdyPopcornAppContainer) this.first,
                        (CoroutineScope) this.second);
                return Unit.INSTANCE;
        }
    }
}
