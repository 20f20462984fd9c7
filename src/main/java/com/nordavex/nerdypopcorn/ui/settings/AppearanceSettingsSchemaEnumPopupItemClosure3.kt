package com.nordavex.nerdypopcorn.ui.settings

class AppearanceSettingsSchemaEnumPopupItemClosure3<E : Enum<E>>(
    private val label: String,
    private val current: E,
    private val options: List<SettingOption>,
    private val onSelect: (E) -> Unit,
) : () -> SettingsPopupSpec {
    /**
     * Every call throws after touching current.name, so a spec can never be built through this
     * closure.
     */
    override fun invoke(): SettingsPopupSpec {
        current.name
        // The option handler of the spec needs the reified type of an inlined call site.
        throw NullPointerException()
    }
}
