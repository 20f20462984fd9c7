/*
 * Has no effect when invoked; series cards use it for long press.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal object SeriesNoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
