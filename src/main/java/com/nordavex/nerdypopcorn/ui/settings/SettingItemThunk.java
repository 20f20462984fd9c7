/*
 * Zero-argument action for one setting item, whose kind is fixed by which constructor runs. The
 * item-first constructor sets kind 0, which calls activate with the item and the callback. The
 * callback-first constructor sets kind 1, which calls the callback with the item's id.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SettingItemThunk implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final SettingItem item;
    public final Function1 mapper;

    public SettingItemThunk(SettingItem settingItem, Function1 function1Callback) {
        this.kind = 0;
        this.item = settingItem;
        this.mapper = function1Callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                SettingItem settingItem = this.item;
                Function1 function1Callback = this.mapper;
                SettingsSchemaKt.activate(settingItem, function1Callback);
                return Unit.INSTANCE;
            }
            default: {
                Function1 function1Callback2 = this.mapper;
                SettingItem settingItem2 = this.item;
                // Whatever the callback returns is dropped, and invoke returns Unit.INSTANCE.
                function1Callback2.invoke(settingItem2.getId());
                return Unit.INSTANCE;
            }
        }
    }

    public SettingItemThunk(Function1 function1Callback, SettingItem settingItem) {
        this.kind = 1;
        this.mapper = function1Callback;
        this.item = settingItem;
    }
}
