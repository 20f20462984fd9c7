/*
 * Binds a DefaultLiveTvRepository to one of three lookups. Case 0 checks whether a target source
 * id is active, and case 1 checks whether an XtreamSource is active as a multi-playlist source.
 * Any other index returns that source's multi-playlist catalog.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.xtream.XtreamSource;

public final class LiveTvRepositoryLambda implements kotlin.jvm.functions.Function1 {
    public final int caseIndex;
    public final DefaultLiveTvRepository repository;

    public LiveTvRepositoryLambda(DefaultLiveTvRepository repository, int caseIndex) {
        this.caseIndex = caseIndex;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                return DefaultLiveTvRepository.isTargetSourceActive(repository, (String) input);
            case 1:
                return DefaultLiveTvRepository.isMultiPlaylistSourceActive(repository, (XtreamSource) input);
            default:
                return DefaultLiveTvRepository.multiPlaylistCatalogFor(repository, (XtreamSource) input);
        }
    }
}
