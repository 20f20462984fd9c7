/*
 * Pairs the restore-in-progress flag with the active source, which may be null, so both travel as
 * one value.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.xtream.XtreamSource

private class SourceSnapshotCombiner : suspend (Boolean, XtreamSource?) -> Pair<Boolean, XtreamSource?> {
    override suspend fun invoke(restoreInProgress: Boolean, activeSource: XtreamSource?): Pair<Boolean, XtreamSource?> {
        return Pair(restoreInProgress, activeSource)
    }
}
