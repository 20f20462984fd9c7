package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram

/**
 * The defaults give an empty, not-loading state, so a fresh instance shows no programs.
 */
private data class HomeEpgState(
    val programs: List<EpgProgram> = emptyList(),
    val isLoading: Boolean = false
)
