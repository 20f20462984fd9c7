/*
 * Packs twenty-one one-argument mappers into one class chosen by selector. Each case casts its
 * argument to the type its target expects (String, Byte, XtreamCatalogReadProgress,
 * ProviderRequestHeader, PlaylistLoadWarning or Throwable) and returns that static helper's
 * result. The class captures no state beyond the selector, so one instance per selector can be
 * reused.
 */
package com.nordavex.nerdypopcorn.xtream;

import com.nordavex.nerdypopcorn.data.PlaylistLoadWarning;

import kotlin.jvm.functions.Function1;

public final class XtreamMappingFunction implements Function1 {
    public final int selector;

    public XtreamMappingFunction(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (selector) {
            // Cases 0 to 3 pair the home-row helpers: even selectors call trimString and odd ones
            // call isNotBlankString. Selectors 0 and 1 use the movie helper class, and 2 and 3 use
            // the series one.
            case 0:
                return HttpXtreamClient$getMovieHomeRowsWithProgress$2.trimString((String) (Object) obj);
            case 1:
                return HttpXtreamClient$getMovieHomeRowsWithProgress$2.isNotBlankString((String) (Object) obj);
            case 2:
                return HttpXtreamClient$getSeriesHomeRowsWithProgress$2.trimString((String) (Object) obj);
            case 3:
                return HttpXtreamClient$getSeriesHomeRowsWithProgress$2.isNotBlankString((String) (Object) obj);
            case 4:
                return HttpXtreamClient.transformText((String) (Object) obj);
            case 5:
                return HttpXtreamClient.filterText((String) (Object) obj);
            case 6:
                return HttpXtreamClient.convertText((String) (Object) obj);
            // A wrong argument type fails at the cast with ClassCastException, while a null
            // argument passes the cast and reaches the helper.
            case 7:
                return HttpXtreamClient.formatByte((Byte) (Object) obj);
            case 8:
                return HttpXtreamClient.onReadProgress((XtreamCatalogReadProgress) (Object) obj);
            case 9:
                return HttpXtreamClient.reportReadProgress((XtreamCatalogReadProgress) (Object) obj);
            case 10:
                return HttpXtreamClient.encodeByte((Byte) (Object) obj);
            case 11:
                return HttpXtreamClient.renderByte((Byte) (Object) obj);
            case 12:
                return HttpXtreamClient.checkText((String) (Object) obj);
            case 13:
                return ProviderRequestIdentityKt.formatIdentityByte((Byte) (Object) obj);
            case 14:
                return ProviderRequestIdentityKt.formatHeader((ProviderRequestHeader) (Object) obj);
            case 15:
                return StreamUrlExpirationKt.extractExpirationEpochMillisFromQueryPart((String) (Object) obj);
            case 16:
                return XtreamLoginViewModelKt.formatWarning((PlaylistLoadWarning) (Object) obj);
            case 17:
                return XtreamLoginViewModelKt.unwrapCause((Throwable) (Object) obj);
            case 18:
                return XtreamLoginViewModelKt.causeMessageOrEmpty((Throwable) (Object) obj);
            case 19:
                return XtreamModelsKt.formatHexByte((Byte) (Object) obj);
            // Any selector above 19 or below 0 lands here. It calls
            // XtreamRepositoryKt.formatHexByte, not the XtreamModelsKt helper used by case 19.
            default:
                return XtreamRepositoryKt.formatHexByte((Byte) (Object) obj);
        }
    }
}
