/*
 * Wraps one option and its selection callback into a no-argument action that reports that option.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class FilterOptionSelectAction(
    private val onOptionSelected: (VodGridFilterOption) -> Unit,
    private val option: VodGridFilterOption
) : () -> Unit {

    override fun invoke() {
        onOptionSelected(option)
    }
}
