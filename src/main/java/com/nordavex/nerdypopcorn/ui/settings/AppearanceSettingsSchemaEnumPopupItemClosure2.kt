/*
 * Each call returns the option list given at construction.
 */
package com.nordavex.nerdypopcorn.ui.settings

class AppearanceSettingsSchemaEnumPopupItemClosure2(private val options: List<SettingOption>) : () -> List<SettingOption> {
    override fun invoke(): List<SettingOption> = options
}
