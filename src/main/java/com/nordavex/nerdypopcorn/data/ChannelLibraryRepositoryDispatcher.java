/*
 * Wraps one of two no-argument reads on SharedPreferencesChannelLibraryRepository as a Function0
 * chosen by kind: the app preferences or the projected state.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function0;

public final class ChannelLibraryRepositoryDispatcher implements Function0 {
    public final int kind;
    public final SharedPreferencesChannelLibraryRepository repository;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SharedPreferencesChannelLibraryRepository.appPrefs(this.repository);
            // Every kind other than 0, not just 1, loads the projected state.
            default:
                return SharedPreferencesChannelLibraryRepository.loadProjectedState(this.repository);
        }
    }

    public ChannelLibraryRepositoryDispatcher(SharedPreferencesChannelLibraryRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }
}
