package com.nordavex.nerdypopcorn.data;

import org.json.JSONObject;

/**
 * A single callback class for three repository mappers. The input must be a kotlin.Pair for case 0 and
 * a JSONObject for the other cases.
 */
public final class MiddlewareSportsLambda implements kotlin.jvm.functions.Function1 {
    public final int caseIndex;
    public final MiddlewareSportsRepository repository;

    public MiddlewareSportsLambda(MiddlewareSportsRepository repository, int caseIndex) {
        this.caseIndex = caseIndex;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                return MiddlewareSportsRepository.encodeQueryParam(repository, (kotlin.Pair) input);
            case 1:
                return MiddlewareSportsRepository.mapSportsEvent(repository, (JSONObject) input);
            default:
                return MiddlewareSportsRepository.mapCachedSportsEvent(repository, (JSONObject) input);
        }
    }
}
