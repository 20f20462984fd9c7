package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import com.nordavex.nerdypopcorn.MainActivity;
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.settings.AppSettings;

/**
 * One class serves three task bodies. The meaning and type of stateN, stateO and stateP depend on
 * $primary.
 */
public final class NerdyAppTaskLambda implements Function0 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final Object stateN;
    public final Object stateO;
    public final Object stateP;

    public NerdyAppTaskLambda(Object obj, Object obj2, Object obj3, int i) {
        super();
        this.$primary = i;
        this.stateN = obj;
        this.stateO = obj2;
        this.stateP = obj3;
    }

    @Override
    public final Object invoke() {
        // Case 0 expects AppLaunchUpdateUiState and two Function1. Case 1 expects container, route
        // actions and scope. Any other value runs the settings binding with MainActivity. A
        // mismatched constructor argument fails only here, as a ClassCastException.
        switch (this.$primary) {
            case 0 -> {
                NerdyPopcornAppKt.showAppLaunchUpdate((AppLaunchUpdateUiState)this.stateN, (Function1)this.stateO, (Function1)this.stateP);
                return Unit.INSTANCE;
            }
            case 1 -> {
                NerdyPopcornAppKt.startCatalogUpdates((NerdyPopcornAppContainer)this.stateN, (NerdyRouteActions)this.stateO, (CoroutineScope)this.stateP);
                return Unit.INSTANCE;
            }
            default -> {
                NerdyPopcornAppKt.bindSettingsToActivity((MainActivity)this.stateN, (AppSettings)this.stateO, (MutableState)this.stateP);
                return Unit.INSTANCE;
            }
        }
    }
}
