/*
 * One-argument callback whose untyped context each selector reads differently. With 0 it is a
 * String used to project a RecentChannel, with 1 a Map queried with a String, with 2 a
 * MultiPlaylistEpgRepository testing an XtreamSource, with 3 VodHomeRows testing a VodCategory,
 * and with any other value a LinkedHashMap testing a VodCatalogItem.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data;

import com.nordavex.nerdypopcorn.data.VodHomeRows;
import com.nordavex.nerdypopcorn.domain.RecentChannel;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class MultiPlaylistProjectionMapper implements Function1 {
    public final int selector;
    public final Object context;

    /**
     * The selector comes first here, and context must have the type that the selector's branch
     * casts it to, or invoke throws ClassCastException.
     */
    public MultiPlaylistProjectionMapper(int i, Object obj) {
        this.selector = i;
        this.context = obj;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return MultiPlaylistChannelLibraryProjectionKt.projectRecentForSource((String) this.context, (RecentChannel) obj);
            case 1:
                return MultiPlaylistChannelLibraryProjectionKt.recentsForSource((Map) this.context, (String) obj);
            case 2:
                return MultiPlaylistEpgRepository.includesSource((MultiPlaylistEpgRepository) this.context, (XtreamSource) obj);
            case 3:
                return MultiPlaylistVodProjectionKt.hasPreviewItems((VodHomeRows) this.context, (VodCategory) obj);
            default:
                return MultiPlaylistVodRepository.isNotInExcludedCategory((LinkedHashMap) this.context, (VodCatalogItem) obj);
        }
    }
}
