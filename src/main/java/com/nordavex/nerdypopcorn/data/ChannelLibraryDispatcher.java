/*
 * Defers one of five locked favorites or recents operations on
 * SharedPreferencesChannelLibraryRepository, each taking the same repository, key and items list.
 * The kind picks a merge, replace or refresh, and invoke passes the three captured values
 * unchanged.
 */
package com.nordavex.nerdypopcorn.data;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ChannelLibraryDispatcher implements Function0 {
    public final int kind;
    public final SharedPreferencesChannelLibraryRepository repository;
    public final String key;
    public final List items;

    public ChannelLibraryDispatcher(SharedPreferencesChannelLibraryRepository repository, String key, List items, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.key = key;
        this.items = items;
    }

    /**
     * Stores the same four fields as the other constructor, only with the parameters in a
     * different order, so both build identical instances from matching values.
     */
    public ChannelLibraryDispatcher(List items, SharedPreferencesChannelLibraryRepository repository, String key, int kind) {
        this.kind = kind;
        this.items = items;
        this.repository = repository;
        this.key = key;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SharedPreferencesChannelLibraryRepository.mergeFavoritesLocked(this.repository, this.key, this.items);
            case 1:
                return SharedPreferencesChannelLibraryRepository.refreshRecentDataLocked(this.repository, this.key, this.items);
            case 2:
                return SharedPreferencesChannelLibraryRepository.replaceFavoritesLocked(this.repository, this.key, this.items);
            case 3:
                return SharedPreferencesChannelLibraryRepository.mergeRecentsLocked(this.repository, this.key, this.items);
            // Kind 4 and any value outside 0 to 3 replace the recents list.
            default:
                return SharedPreferencesChannelLibraryRepository.replaceRecentsLocked(this.repository, this.key, this.items);
        }
    }
}
