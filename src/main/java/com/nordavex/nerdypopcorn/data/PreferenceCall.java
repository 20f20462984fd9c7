/*
 * Wraps one of seven channel-library repository operations, each taking the repository and a
 * source id, as a no-argument Function0 that can be passed on and run later. The constructor fixes
 * the kind code and both arguments. invoke() switches on the code and returns whatever the chosen
 * static method returns.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function0;

public final class PreferenceCall implements Function0 {

    // Selects which repository call invoke() performs.
    public final int kind;
    public final SharedPreferencesChannelLibraryRepository repository;
    public final String sourceId;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SharedPreferencesChannelLibraryRepository.loadSourceLocked(this.repository, this.sourceId);
            case 1:
                return SharedPreferencesChannelLibraryRepository.activeLiveChannelLocked(this.repository, this.sourceId);
            case 2:
                return SharedPreferencesChannelLibraryRepository.clearRecentsLocked(this.repository, this.sourceId);
            case 3:
                return SharedPreferencesChannelLibraryRepository.previousLiveChannelLocked(this.repository, this.sourceId);
            case 4:
                return SharedPreferencesChannelLibraryRepository.clearForSourceLocked(this.repository, this.sourceId);
            case 5:
                return SharedPreferencesChannelLibraryRepository.recentChannelsLocked(this.repository, this.sourceId);
            default:
                // Kinds 0 to 5 are handled above. Every other value, including negatives, ends up
                // in the favorite channels call.
                return SharedPreferencesChannelLibraryRepository.favoriteChannelsLocked(this.repository, this.sourceId);
        }
    }

    /**
     * The kind is not range-checked here, so an out-of-range value is only resolved when invoke()
     * falls through to its default branch.
     */
    public PreferenceCall(SharedPreferencesChannelLibraryRepository sharedpreferenceschannellibraryrepository, String s, int i) {
        this.kind = i;
        this.repository = sharedpreferenceschannellibraryrepository;
        this.sourceId = s;
    }
}
