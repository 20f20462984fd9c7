/*
 * One-argument callback bound to a QualifiedCategoryKey. Selector 0 tests a Channel with
 * isChannelInCategory, and any other value maps the Channel with projectChannelForCategory.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey;

import kotlin.jvm.functions.Function1;

public final class MultiPlaylistLiveTvMapper implements Function1 {
    public final int selector;
    /**
     * Set once at construction, so every invoke on an instance uses this same key for both the
     * test and the projection.
     */
    public final QualifiedCategoryKey categoryKey;

    public MultiPlaylistLiveTvMapper(QualifiedCategoryKey qualifiedCategoryKey, int i) {
        this.selector = i;
        this.categoryKey = qualifiedCategoryKey;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                Channel source = (Channel) obj;
                return MultiPlaylistLiveTvProjectionKt.isChannelInCategory(this.categoryKey, source);
            default:
                Channel channel = (Channel) obj;
                return MultiPlaylistLiveTvProjectionKt.projectChannelForCategory(this.categoryKey, channel);
        }
    }
}
