/*
 * Calls the open callback with the captured series each time it is invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.SeriesSummary

internal class SeriesItemOpenAction(
    private val onOpenSeries: (SeriesSummary) -> Unit,
    private val item: SeriesSummary
) : Function0<Unit> {
    override fun invoke() {
        onOpenSeries(item)
    }
}
