/*
 * Holds one option and passes it to onOptionSelected when invoked, serving as a row's onSelect.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class VodSortOptionSelectAction(
    private val onOptionSelected: (VodSortOption) -> Unit,
    private val option: VodSortOption,
) : () -> Unit {
    override fun invoke() {
                            onOptionSelected(option)
    }
}
