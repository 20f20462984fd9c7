/*
 * Serves many single-argument callbacks from one class and picks the behavior by kind. Kinds 0 to
 * 13, 16, 22 and 23 ignore their argument and return Unit, so they act as no-op handlers. The
 * other kinds cast the argument to the type their target expects, pass it to a label, validator,
 * grid-span or value function, and return that function's result.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture;
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode;

public final class LongCallbackRouter implements Function1 {
    public final int kind;

    public LongCallbackRouter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each case casts only when it uses the argument, so a wrong or null argument fails only
        // in the forwarding kinds: a null for 14 or 15 throws a NullPointerException on unboxing,
        // and a wrong type throws a ClassCastException.
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Unit.INSTANCE;
            case 3:
                return Unit.INSTANCE;
            case 4:
                return Unit.INSTANCE;


            case 5:
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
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
                return Unit.INSTANCE;
            case 13:
                return Unit.INSTANCE;
            case 14:
                // For example, kind 14 invoked with Integer 3 returns whatever dayCountLabel
                // builds for 3.
                return EpgSettingsSchemaKt.dayCountLabel(((Integer) obj).intValue());
            case 15:
                return PlaybackSettingsSchemaKt.retryDelaySecondsLabel(((Integer) obj).intValue());

            case 16:
                return Unit.INSTANCE;

            case 17:
                // Kinds 17 to 21 each run one SMB field validator on the String and return its
                // result.
                return RecordingSettingsSchemaKt.validateSmbPassword((String) obj);
            case 18:
                return RecordingSettingsSchemaKt.validateSmbPort((String) obj);
            case 19:
                return RecordingSettingsSchemaKt.validateSmbShare((String) obj);
            case 20:
                return RecordingSettingsSchemaKt.validateSmbHost((String) obj);
            case 21:
                return RecordingSettingsSchemaKt.validateSmbFolder((String) obj);

            case 22:
                return Unit.INSTANCE;
            case 23:
                return Unit.INSTANCE;
            case 24:
                return SportsPreferencesPanelKt.sportsPanelItemSpan((LazyGridItemSpanScope) obj);
            // Kind 25 and above, and negative kinds, read the value of a SportsGenreOption.
            default:
                return ((SportsGenreOption) obj).getValue();
        }
    }
}
