/*
 * Routes a Throwable to one of six release methods on DefaultVodRepository, each given the
 * repository and the Job captured at construction. caseIndex picks the method, and 5 or any other
 * unmatched index reaches releaseEnrichmentJob.
 */
package com.nordavex.nerdypopcorn.data;

public final class DefaultVodErrorHandler implements kotlin.jvm.functions.Function1 {
    public final int caseIndex;
    public final DefaultVodRepository repository;
    /**
     * Forwarded with every error; the handler itself never reads or changes it.
     */
    public final kotlinx.coroutines.Job state;

    public DefaultVodErrorHandler(DefaultVodRepository repository, kotlinx.coroutines.Job state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.repository = repository;
        this.state = state;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                kotlinx.coroutines.Job state = this.state;
                // A null input casts without error, so the release method then receives a null
                // error.
                Throwable error = (Throwable) input;
                return DefaultVodRepository.releaseHomeJob(repository, state, error);
            case 1:
                // Java switch cases share one scope, so later cases reuse the locals declared in
                // case 0 by assigning rather than declaring them again.
                state = this.state;
                error = (Throwable) input;
                return DefaultVodRepository.releaseCatalogJob(repository, state, error);
            case 2:
                state = this.state;
                error = (Throwable) input;
                return DefaultVodRepository.releaseSearchJob(repository, state, error);
            case 3:
                state = this.state;
                error = (Throwable) input;
                return DefaultVodRepository.releaseDetailsJob(repository, state, error);
            case 4:
                state = this.state;
                error = (Throwable) input;
                return DefaultVodRepository.releaseRefreshJob(repository, state, error);
            default:
                state = this.state;
                error = (Throwable) input;
                return DefaultVodRepository.releaseEnrichmentJob(repository, state, error);
        }
    }
}
