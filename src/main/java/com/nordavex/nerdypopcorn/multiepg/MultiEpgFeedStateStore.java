/*
 * Stores MultiEpgFeedRefreshMetadata per String key, with load, save and remove operations.
 */
package com.nordavex.nerdypopcorn.multiepg;

public interface MultiEpgFeedStateStore {
    MultiEpgFeedRefreshMetadata load(String key);

    void remove(String key);

    void save(String key, MultiEpgFeedRefreshMetadata metadata);
}
