package com.nordavex.nerdypopcorn.data;

import org.json.JSONObject;

/**
 * A single callback class for three repository mappers. The input must be a wa.g_2 for case 0 and
 * a JSONObject for the other cases.
 */
public final class MiddlewareSportsLambda implements jb.c_2 {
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
                return MiddlewareSportsRepository.encodeQueryParam(repository, (wa.g_2) input);
            case 1:
                return MiddlewareSportsRepository.mapSportsEvent(repository, (JSONObject) input);
            default:
                return MiddlewareSportsRepository.mapCachedSportsEvent(repository, (JSONObject) input);
        }
    }
}
