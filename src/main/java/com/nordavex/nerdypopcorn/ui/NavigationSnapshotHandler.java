package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Rect;
import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.data.StartupLoadingProgress;
import com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot;
import com.nordavex.nerdypopcorn.navigation.SportsNavigationSnapshot;
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot;

/**
 * One state holder shared by many single-argument callbacks; the variant decides both the target
 * function and how the argument is cast.
 */
public final class NavigationSnapshotHandler implements Function1 {
    public final int variant;
    public final MutableState state;

    /**
     * Callers must pass a variant that matches the argument type. For example, 8 and 9 unbox a
     * Boolean, 10 unboxes a Long, and 2 expects a String, so a null or a wrong type fails at the
     * cast.
     */
    public NavigationSnapshotHandler(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                NerdyPopcornAppKt.updateStartupLoadingProgress(this.state, (StartupLoadingProgress) obj);
                return Unit.INSTANCE;
            case 1:
                NerdyPopcornAppKt.appNavigationHandler(this.state, (Rect) obj);
                return Unit.INSTANCE;
            case 2:
                // This callee takes the key before the state, unlike the other branches.
                NerdyPopcornAppKt.navigateToRouteKey((String) obj, this.state);
                return Unit.INSTANCE;
            case 3:
                NerdyPopcornAppKt.sportsRoute(this.state, (SportsNavigationSnapshot) obj);
                return Unit.INSTANCE;
            case 4:
                NerdyPopcornAppKt.vodNavigationCallback(this.state, (VodNavigationSnapshot) obj);
                return Unit.INSTANCE;
            case 5:
                NerdyPopcornAppKt.vodNavigationContent(this.state, (VodNavigationSnapshot) obj);
                return Unit.INSTANCE;
            case 6:
                NerdyPopcornAppKt.applyLaunchUpdate(this.state, (AppLaunchUpdateUiState) obj);
                return Unit.INSTANCE;
            case 7:
                NerdyPopcornAppKt.settingsRoute(this.state, (SettingsNavigationSnapshot) obj);
                return Unit.INSTANCE;
            case 8:
                NerdyPopcornAppKt.setBooleanState(this.state, ((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            case 9:
                NerdyPopcornAppKt.buildFocusGuard(this.state, ((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            case 10:
                NerdyPopcornAppKt.launchUpdateDismissAction(this.state, ((Long) obj).longValue());
                return Unit.INSTANCE;
            case 11:
                // Variants 11 and the default pass the argument on without any cast.
                NerdyPopcornAppKt.assignStateValue(this.state, obj);
                return Unit.INSTANCE;
            case 12:
                NerdyPopcornAppKt.onAppLaunchUpdate(this.state, (AppLaunchUpdateUiState) obj);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.stableResultChanged(this.state, obj);
                return Unit.INSTANCE;
        }
    }
}
