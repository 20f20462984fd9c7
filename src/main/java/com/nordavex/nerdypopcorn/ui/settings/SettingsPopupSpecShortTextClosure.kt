/*
 * Maps any text to null, so every input yields no result.
 */
package com.nordavex.nerdypopcorn.ui.settings

internal object SettingsPopupSpecShortTextClosure : (String) -> Nothing? {
    override fun invoke(text: String): Nothing? = null
}
