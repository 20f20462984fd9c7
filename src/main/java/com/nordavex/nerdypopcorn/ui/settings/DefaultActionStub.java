package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Shared zero-argument callback for entries that capture nothing. The kind number alone picks one
 * of 24 values across several settings screens. Renumbering any case changes what every
 * existing caller gets, so new entries should go before the default.
 */
public final class DefaultActionStub implements Function0 {
    // Selects which call invoke() makes.
    public final int kind;

    public DefaultActionStub(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return "Cancel";
            case 2:
                return LogosChannelNamesSettingsSchemaKt.resetText();
            case 3:
                return Unit.INSTANCE;
            case 4:
                return Unit.INSTANCE;
            case 5:
                return "Details ›";
            case 6:
                return "Add";
            case 7:
                return Unit.INSTANCE;
            case 8:
                return Unit.INSTANCE;
            case 9:
                return Unit.INSTANCE;
            case 10:
                return Unit.INSTANCE;
            case 11:
                return Unit.INSTANCE;
            case 12:
                // Kinds 12 and 13 return default setting data rather than a label or an action.
                return CollectionsKt.emptyList();
            case 13:
                return Boolean.TRUE;
            case 14:
                return Unit.INSTANCE;
            case 15:
                return Unit.INSTANCE;
            case 16:
                return "Open";
            case 17:
                return "Create";
            case 18:
                return "Import";
            case 19:
                return "Reset";
            case 20:
                return "Clear";
            case 21:
                return "Run";
            case 22:
                return "Export";
            default:
                // Kind 23 and any kind outside 0 to 22 return the system refresh label.
                return "Refresh";
        }
    }
}
