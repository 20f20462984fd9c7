/*
 * Renders any step value as its plain decimal text.
 */
package com.nordavex.nerdypopcorn.ui.settings

internal object SettingsPopupSpecNumberStepperClosure : (Int) -> String {
    override fun invoke(value: Int): String = value.toString()
}
