package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture;
import com.nordavex.nerdypopcorn.xtream.LiveStreamFormatMode;

/**
 * Routes single-argument callbacks by kind. Each case unboxes or casts the argument to the type
 * its target expects, so a wrong kind throws ClassCastException or NullPointerException on a null
 * Long.
 */
public final class LongCallbackRouter implements Function1 {
    public final int kind;

    public LongCallbackRouter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 13 expect a Long, and kinds 14 and 15 an Integer. Kinds 16 to 25 expect the
        // object types named in their casts.
        switch (this.kind) {
            case 0:
                return CustomThemeSettingsPopupKt$CustomThemeColorChooser$1$1.onFrameTick(((Long) obj).longValue());
            case 1:
                return CustomThemeSettingsPopupKt$CustomThemeEditor$1$1.onFrameTick(((Long) obj).longValue());
            case 2:
                return CustomThemeSettingsPopupKt$CustomThemeNameEditor$1$1.onFrameTick(((Long) obj).longValue());
            case 3:
                return RemoteCustomizationSettingsPopupKt$RemoteCustomizerRows$1$1.onDelayElapsed(((Long) obj).longValue());
            case 4:
                return RemoteCustomizationSettingsPopupKt$RemoteCustomizerRows$requestFocusAt$2.onDelayElapsed(((Long) obj).longValue());


            case 5:
                return SettingsPopupKt$ActionListSettingsPopup$1$1.onFrameNanos(((Long) obj).longValue());
            case 6:
                return SettingsPopupKt$ConfirmSettingsPopup$1$1.onFrameNanos(((Long) obj).longValue());
            case 7:
                return SettingsPopupKt$MenuButtonReorderSettingsPopup$1$1.onFrameNanos(((Long) obj).longValue());
            case 8:
                return SettingsPopupKt$MultiChoiceSettingsPopup$1$1.onFrameNanos(((Long) obj).longValue());
            case 9:
                return SettingsPopupKt$NumberStepperSettingsPopup$1$1.onFrameNanos(((Long) obj).longValue());
            case 10:
                return SettingsPopupKt$PinEntrySettingsPopup$1$1.onFrameNanos(((Long) obj).longValue());
            case 11:
                return SettingsPopupKt$ShortTextSettingsPopup$1$1.onFrameNanos(((Long) obj).longValue());
            case 12:
                return SettingsPopupKt$SingleChoiceSettingsPopup$1$1.onTimeout(((Long) obj).longValue());
            case 13:
                return SettingsSchemaRendererKt$SettingsSchemaRow$1$1.ignoreLong(((Long) obj).longValue());
            case 14:
                return EpgSettingsSchemaKt.dayCountLabel(((Integer) obj).intValue());
            case 15:
                return PlaybackSettingsSchemaKt.retryDelaySecondsLabel(((Integer) obj).intValue());

            case 16:
                return PlaylistsContentSettingsActions.noOpModeAction((LiveStreamFormatMode) obj);

            case 17:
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
                return RemoteMenusSettingsActions.ignoreExitGesture((ExitConfirmationGesture) obj);
            case 23:
                return SettingsSchemaKt.acceptSpec((SettingsPopupSpec) obj);
            case 24:
                return SportsPreferencesPanelKt.sportsPanelItemSpan((LazyGridItemSpanScope) obj);
            // Kind 25 and every unlisted kind land here and cast to SportsGenreOption.
            default:
                return SportsPreferencesPanelKt.sportsGenreKey((SportsGenreOption) obj);
        }
    }
}
