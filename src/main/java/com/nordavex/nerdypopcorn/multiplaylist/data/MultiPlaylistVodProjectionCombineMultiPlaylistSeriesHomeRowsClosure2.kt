package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.SeriesSummary
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to the top-level projectForVodSource, owned by the file facade class.
internal object MultiPlaylistVodProjectionCombineMultiPlaylistSeriesHomeRowsClosure2 :
    FunctionReferenceImpl(2, Class.forName("com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodProjectionKt"), "projectForVodSource", "projectForVodSource(Lcom/nordavex/nerdypopcorn/domain/SeriesSummary;Ljava/lang/String;)Lcom/nordavex/nerdypopcorn/domain/SeriesSummary;", 1),
    (Any?, Any?) -> Any? {
    /**
     * Typed entry point; each SeriesSummary gets projected for one source account by delegating to
     * projectForVodSource, so any change to that projection's rules applies here unchanged.
     */
    operator fun invoke(summary: SeriesSummary, sourceAccountId: String): SeriesSummary = summary.projectForVodSource(sourceAccountId)

    /**
     * Erased two-argument form used through Function2; the casts throw ClassCastException
     * unless given a SeriesSummary and a String.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? = invoke(p0 as SeriesSummary, p1 as String)
}
