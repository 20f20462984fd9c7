package com.nordavex.nerdypopcorn.ui.settings

class AppearanceSettingsSchemaEnumPopupItemClosure3x1<E : Enum<E>>(
    private val onSelect: (E) -> Unit,
) : (SettingOption) -> Unit {
    /**
     * Every call throws, so this handler must not be wired to a popup that can deliver a
     * selection.
     */
    override fun invoke(option: SettingOption) {
        // Resolving the enum constant needs the reified type of an inlined call site.
        throw NullPointerException()
    }
}
