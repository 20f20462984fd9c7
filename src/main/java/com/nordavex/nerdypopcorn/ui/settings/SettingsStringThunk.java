/*
 * Zero-argument supplier of the captured text. Kinds 0 to 3 return it unchanged, and any other
 * kind returns valueOrUnknown applied to it, computed on each call.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

public final class SettingsStringThunk implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final String text;

    public SettingsStringThunk(String str, int kind) {
        this.kind = kind;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                String text = this.text;
                return text;
            }
            case 1: {
                String text = this.text;
                return text;
            }
            case 2: {
                String text = this.text;
                return text;
            }
            case 3: {
                String text = this.text;
                return text;
            }
            default: {
                String text = this.text;
                // Negative kinds reach this branch too, as does any kind above 3.
                return SystemSettingsSchemaKt.valueOrUnknown(text);
            }
        }
    }
}
