/*
 * Packs up to four captured values and a kind into one zero-argument callback, and invoke casts
 * the four slots to the types that kind expects before acting. Most kinds forward to a settings
 * schema or popup function. Kind 5 follows WorkManager's foreground path and sends a notify intent
 * to SystemForegroundService. Kind 6 resets animation state only when its endpoints change, and
 * kind 7 runs a composer call with composer state temporarily swapped. Kinds 1 and 4 return a
 * built value, kind 5 returns null and the rest return Unit.INSTANCE.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.runtime.MutableState;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.compose.runtime.ComposerImpl;
import androidx.work.ForegroundInfo;
import androidx.work.Logger;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.WakeLocks;
import androidx.work.impl.utils.WorkForegroundUpdater;

import app.lambdas.BooleanLabelAppender;

import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource;
import com.nordavex.nerdypopcorn.multiepg.ui.MultiEpgSettingsActions;
import com.nordavex.nerdypopcorn.multiepg.ui.MultiEpgSettingsSchemaKt;
import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.SavedColorScheme;
import com.nordavex.nerdypopcorn.settings.SportsHubSettings;
import com.nordavex.nerdypopcorn.settings.TvGuideSettings;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import u0.g_2;

public final class InputSelectHandler implements Function0 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    /**
     * The meaning of each slot depends on kind; a slot of the wrong type fails with
     * ClassCastException in invoke.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public InputSelectHandler(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Function2 function2Callback = (Function2) this.first;
                AppearanceSettings appearanceSettings = (AppearanceSettings) this.second;
                SavedColorScheme savedColorScheme = (SavedColorScheme) this.third;
                TvGuideSettings tvGuideSettings = (TvGuideSettings) this.fourth;
                // deleteSavedColorScheme takes the settings, scheme and guide settings before the
                // callback, so the call order differs from the slot order.
                AppearanceSettingsSchemaKt.deleteSavedColorScheme(appearanceSettings, savedColorScheme, tvGuideSettings, function2Callback);
                return Unit.INSTANCE;
            }
            case 1: {
                String str = (String) this.second;
                String str2 = (String) this.third;
                List list = (List) this.fourth;
                Function2 function2Callback2 = (Function2) this.first;
                // Instances from the four-argument constructor land here; that constructor stores
                // the callback in first even though it is passed last.
                return PlaybackSettingsSchemaKt.externalPlayerPopup(str, str2, list, function2Callback2);
            }
            case 2: {
                RemoteCustomizationStep.Inputs inputs = (RemoteCustomizationStep.Inputs) this.first;
                RemoteCustomizationInput remoteCustomizationInput = (RemoteCustomizationInput) this.second;
                MutableState playbackSpeed = (MutableState) this.third;
                MutableState epgFocusEnabled = (MutableState) this.fourth;
                // Nothing is read from the two MutableState holders here; the same instances are
                // handed on.
                RemoteCustomizationSettingsPopupKt.openActions(inputs, remoteCustomizationInput, playbackSpeed, epgFocusEnabled);
                return Unit.INSTANCE;
            }
            case 3: {
                SettingsPopupSpec.ShortText shortText = (SettingsPopupSpec.ShortText) this.first;
                Function0 currentProvider = (Function0) this.second;
                MutableState pendingAccessibilityOption = (MutableState) this.third;
                MutableState pendingAccessibilityApplier = (MutableState) this.fourth;
                SettingsPopupKt.saveShortText(shortText, currentProvider, pendingAccessibilityOption, pendingAccessibilityApplier);
                return Unit.INSTANCE;
            }
            case 4: {
                SportsHubSettings sportsHubSettings = (SportsHubSettings) this.first;
                SportsGenreOption option = (SportsGenreOption) this.second;
                List zones = (List) this.third;
                SportsHubSettingsActions actions = (SportsHubSettingsActions) this.fourth;
                // The spec is returned to the caller rather than acted on here.
                return SportsHubSettingsSchemaKt.leaguePopupSpec(sportsHubSettings, option, zones, actions);
            }
            case 5: {
                WorkForegroundUpdater $this$foreground = (WorkForegroundUpdater) this.first;
                UUID workSpecId = (UUID) this.second;
                ForegroundInfo foregroundInfo = (ForegroundInfo) this.third;
                Context context = (Context) this.fourth;
                String workSpecIdText = workSpecId.toString();
                WorkSpec workSpec = $this$foreground.c.h(workSpecIdText);
                // A null lookup, or a state accepted by isFinished, throws IllegalStateException
                // before the lock is taken or any intent is sent.
                if (workSpec == null || BooleanLabelAppender.isFinished(workSpec.b)) {
                    String msg = "Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.";
                    throw new IllegalStateException(msg.toString());
                }
                Processor processor = $this$foreground.b;
                // The removal from g, the put into f and the wake-lock setup all happen together
                // under k.
                synchronized (processor.k) {
                    Logger.e().f(Processor.l, "Moving WorkSpec (" + workSpecIdText + ") to the foreground");
                    WorkerWrapper workerWrapper = (WorkerWrapper) processor.g.remove(workSpecIdText);
                    // A wrapper absent from g is skipped without a wake lock, map change or start
                    // intent, yet the notify intent below is still sent.
                    if (workerWrapper != null) {
                        // A wake lock is created and acquired only when none is stored in a yet,
                        // so later promotions reuse the same lock.
                        if (processor.a == null) {
                            PowerManager.WakeLock wakeLock = WakeLocks.a(processor.b, "ProcessorForegroundLck");
                            processor.a = wakeLock;
                            wakeLock.acquire();
                        }
                        processor.f.put(workSpecIdText, workerWrapper);
                        Intent startForegroundIntent = SystemForegroundDispatcher.a(processor.b, android.support.v4.media.session.b_2.k(workerWrapper.a), foregroundInfo);
                        w7.a_2.F(processor.b, startForegroundIntent);
                    }
                }
                // The notify intent is built outside the lock. It carries the notification id, the
                // service type, the notification itself, and the id and generation from the
                // looked-up spec's generational id.
                WorkGenerationalId generationalId = android.support.v4.media.session.b_2.k(workSpec);
                String dispatcherField = SystemForegroundDispatcher.v;
                int notificationId = foregroundInfo.a;
                int serviceType = foregroundInfo.b;
                Notification notification = foregroundInfo.c;
                Intent intent = new Intent(context, SystemForegroundService.class);
                intent.setAction("ACTION_NOTIFY");
                intent.putExtra("KEY_NOTIFICATION_ID", notificationId);
                intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", serviceType);
                intent.putExtra("KEY_NOTIFICATION", notification);
                intent.putExtra("KEY_WORKSPEC_ID", generationalId.a);
                intent.putExtra("KEY_GENERATION", generationalId.b);
                // startService runs whenever the spec check passed, and this branch then returns
                // null rather than Unit.
                context.startService(intent);
                return null;
            }
            case 6: {
                Float initialValue = (Float) this.first;
                o.a0_2 $this$runAnimation = (o.a0_2) this.second;
                Float targetValue = (Float) this.third;
                o.z_2 animationSpec = (o.z_2) this.fourth;
                // Endpoints are compared with Float.equals, which treats -0f and 0f as different
                // and NaN as equal to NaN. If both match the stored m and n, nothing changes: a
                // repeated call with 0f to 1f is a no-op. A call with 0f to 0.5f rebuilds p and
                // resets the three flags.
                if (!initialValue.equals($this$runAnimation.m) || !targetValue.equals($this$runAnimation.n)) {
                    $this$runAnimation.m = initialValue;
                    $this$runAnimation.n = targetValue;
                    $this$runAnimation.p = new o.s0_2(animationSpec, o.d_2.j, initialValue, targetValue, null);
                    $this$runAnimation.t.b.setValue(Boolean.TRUE);
                    $this$runAnimation.q = false;
                    $this$runAnimation.r = true;
                }
                return Unit.INSTANCE;
            }
            case 7: {
                ComposerImpl $this$withReplaceableGroup = (ComposerImpl) this.first;
                v0.a_2 movableContent = (v0.a_2) this.second;
                g_2 parentContext = (g_2) this.third;
                r0.t0_2 group = (r0.t0_2) this.fourth;
                v0.b_2 writer = $this$withReplaceableGroup.M;
                v0.a_2 previousContent$iv = writer.b;
                try {
                    writer.b = movableContent;
                    g_2 previousContext = $this$withReplaceableGroup.G;
                    int[] previousProviderUpdates = $this$withReplaceableGroup.o;
                    l.v_2 previousProvidersInvalid = $this$withReplaceableGroup.v;
                    // o and v stay null for the duration of the call and are put back afterwards.
                    $this$withReplaceableGroup.o = null;
                    $this$withReplaceableGroup.v = null;
                    try {
                        $this$withReplaceableGroup.G = parentContext;
                        boolean previousSkipping$iv = writer.e;
                        try {
                            writer.e = false;
                            $this$withReplaceableGroup.I(group.a, group.g, group.b, true);
                        } finally {
                            writer.e = previousSkipping$iv;
                        }
                    } finally {
                        $this$withReplaceableGroup.G = previousContext;
                        $this$withReplaceableGroup.o = previousProviderUpdates;
                        $this$withReplaceableGroup.v = previousProvidersInvalid;
                    }
                } finally {
                    writer.b = previousContent$iv;
                }
                return Unit.INSTANCE;
            }
            default: {
                MultiEpgSettingsActions actions2 = (MultiEpgSettingsActions) this.first;
                XtreamSource source = (XtreamSource) this.second;
                List sources = (List) this.third;
                PlaylistEpgSource fallbackSource = (PlaylistEpgSource) this.fourth;
                // Any kind outside 0 to 7 calls removeEpgSource with the actions, the source, the
                // source list and the fallback source.
                MultiEpgSettingsSchemaKt.removeEpgSource(actions2, source, sources, fallbackSource);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Shortcut for kind 1. It takes two strings, a list and a callback, and stores them so that
     * the callback ends up in first.
     */
    public InputSelectHandler(String str, String str2, List list, Function2 function2Callback) {
        this.kind = 1;
        this.second = str;
        this.third = str2;
        this.fourth = list;
        this.first = function2Callback;
    }
}
