/*
 * Binds a single MutableObjectState to one of fourteen one-argument callbacks chosen by variant.
 * Navigation snapshots, launch updates, surface bounds, route keys, booleans, long values and
 * untyped values can all be handed to a function together with the same holder through one class.
 * Each invoke casts the incoming value to the type the chosen function takes.
 */
package com.nordavex.nerdypopcorn.ui;

import com.nordavex.nerdypopcorn.data.StartupLoadingProgress;
import com.nordavex.nerdypopcorn.navigation.SettingsNavigationSnapshot;
import com.nordavex.nerdypopcorn.navigation.SportsNavigationSnapshot;
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot;

import functions.OneArgCallback;
import geometry.SurfaceBounds;
import reorderRow.MutableObjectState;
import sourceRow.LaunchUpdate;

public final class NavigationSnapshotHandler implements OneArgCallback {
    public final int variant;
    public final MutableObjectState state;

    public NavigationSnapshotHandler(MutableObjectState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override // functions.OneArgCallback
    public final Object invoke(Object obj) {
        // Values 0 to 12 have their own branch. 13 and any other value reach stableResultChanged.
        switch (this.variant) {
            case 0:
                return NerdyPopcornAppKt$NerdyPopcornApp$32$1.updateStartupLoadingProgress(this.state, (StartupLoadingProgress) obj);
            case 1:
                return NerdyPopcornAppKt.appNavigationHandler(this.state, (SurfaceBounds) obj);
            case 2:
                // Unlike the other branches, this one passes the route key first and the state
                // second.
                return NerdyPopcornAppKt.navigateToRouteKey((String) obj, this.state);
            case 3:
                return NerdyPopcornAppKt.sportsRoute(this.state, (SportsNavigationSnapshot) obj);
            case 4:
                return NerdyPopcornAppKt.vodNavigationCallback(this.state, (VodNavigationSnapshot) obj);
            case 5:
                return NerdyPopcornAppKt.vodNavigationContent(this.state, (VodNavigationSnapshot) obj);
            case 6:
                return NerdyPopcornAppKt.applyLaunchUpdate(this.state, (LaunchUpdate) obj);
            case 7:
                return NerdyPopcornAppKt.settingsRoute(this.state, (SettingsNavigationSnapshot) obj);
            case 8:
                // Casting to Boolean and unboxing throws NullPointerException on null and
                // ClassCastException on any non-Boolean. Case 9 behaves the same, and case 10 does
                // the same with Long.
                return NerdyPopcornAppKt.setBooleanState(this.state, ((Boolean) obj).booleanValue());
            case 9:
                return NerdyPopcornAppKt.buildFocusGuard(this.state, ((Boolean) obj).booleanValue());
            case 10:
                return NerdyPopcornAppKt.launchUpdateDismissAction(this.state, ((Long) obj).longValue());
            case 11:
                // Passes obj uncast, so a value of any type, null included, is accepted. The
                // default branch does likewise.
                return NerdyPopcornAppKt.assignStateValue(this.state, obj);
            case 12:
                return NerdyPopcornAppKt.onAppLaunchUpdate(this.state, (LaunchUpdate) obj);
            default:
                return NerdyPopcornAppKt.stableResultChanged(this.state, obj);
        }
    }
}
