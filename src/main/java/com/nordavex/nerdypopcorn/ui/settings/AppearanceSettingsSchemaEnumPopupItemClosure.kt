/*
 * Each call returns settingLabel() of the stored enum value.
 */
package com.nordavex.nerdypopcorn.ui.settings

class AppearanceSettingsSchemaEnumPopupItemClosure(private val current: Enum<*>) : () -> String {
    override fun invoke(): String = current.settingLabel()
}
