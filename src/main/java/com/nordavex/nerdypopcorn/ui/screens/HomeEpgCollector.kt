package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.FlowCollector

private class HomeEpgCollector(
    private val produceScope: androidx.compose.runtime.ProduceStateScope<HomeEpgState?>,
) : FlowCollector<List<EpgProgram>> {
    /**
     * Each emitted program list replaces the state and ends loading; the list is not merged with
     * earlier emissions.
     */
    override suspend fun emit(value: List<EpgProgram>) {
        produceScope.value = HomeEpgState(
            tvPrograms = value,
            isLoading = false,
        )
    }
}
