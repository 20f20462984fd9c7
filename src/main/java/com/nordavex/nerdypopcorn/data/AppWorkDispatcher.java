/*
 * Wraps one of seven exit actions of AppWorkCoordinator as a no-argument Function0, so a
 * coordinator and a tag can be captured now and the exit run later. The kind given at construction
 * picks which exit method invoke calls. All three fields are final, so each instance always runs
 * the same action with the same tag.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function0;

public final class AppWorkDispatcher implements Function0 {
    public final int kind;
    public final AppWorkCoordinator coordinator;
    public final String tag;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AppWorkCoordinator.exitManualPlaylistRefreshAction(this.coordinator, this.tag);
            case 1:
                return AppWorkCoordinator.exitLowPriorityBackgroundWorkAction(this.coordinator, this.tag);
            case 2:
                return AppWorkCoordinator.exitVodInteractiveAction(this.coordinator, this.tag);
            case 3:
                return AppWorkCoordinator.exitPlaybackActiveAction(this.coordinator, this.tag);
            case 4:
                return AppWorkCoordinator.exitBackgroundWorkAction(this.coordinator, this.tag);
            case 5:
                return AppWorkCoordinator.exitGuideTransitionAction(this.coordinator, this.tag);
            // Kind 6 and any other value outside 0 to 5, including negative values, fall here and
            // run the playback-critical exit.
            default:
                return AppWorkCoordinator.exitPlaybackCriticalAction(this.coordinator, this.tag);
        }
    }

    public AppWorkDispatcher(AppWorkCoordinator coordinator, String tag, int kind) {
        this.kind = kind;
        this.coordinator = coordinator;
        this.tag = tag;
    }
}
