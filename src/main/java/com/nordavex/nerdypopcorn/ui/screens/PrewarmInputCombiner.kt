/*
 * Joins a prewarm base, the multi-playlist category sections and the active source into one
 * prewarm input, keeping only the source's id.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.xtream.XtreamSource

private class PrewarmInputCombiner : suspend (
    LiveChannelBrowserPrewarmBase,
    List<MultiPlaylistCategorySection>,
    XtreamSource?
) -> LiveChannelBrowserPrewarmInput {
    /**
     * A null source gives a null sourceId.
     */
    override suspend fun invoke(
        base: LiveChannelBrowserPrewarmBase,
        sections: List<MultiPlaylistCategorySection>,
        source: XtreamSource?
    ): LiveChannelBrowserPrewarmInput = LiveChannelBrowserPrewarmInput(
        base = base,
        sections = sections,
        sourceId = source?.id
    )
}
