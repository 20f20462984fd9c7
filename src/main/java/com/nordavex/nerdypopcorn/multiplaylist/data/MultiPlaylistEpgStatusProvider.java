package com.nordavex.nerdypopcorn.multiplaylist.data;

import xb.b1_2;

/**
 * Exposes the status as one b1_2 for callers to read.
 */
public interface MultiPlaylistEpgStatusProvider {
    b1_2 getMultiPlaylistEpgStatus();
}
