/*
 * Holds the repositories, view models, Android Context, launchers and state holders that one
 * settings composable works with, forty values in all, and on each two-argument invoke passes all
 * forty, followed by the cast r0.k_2 and unboxed Integer, to SettingsScreenKt.z. Unlike the other
 * wrappers in this package it has no variant and a single target. Every field is a final
 * reference, so each invoke hands the same holder objects to the target.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.AppUpdateRepository;
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController;
import com.nordavex.nerdypopcorn.recording.RecordingRepository;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import i2.j2;
import jb.e_2;
import m1.y_2;
import r0.a1_2;
import r0.p2_2;
import r0.y0_2;
import r0.z0_2;

public final class SettingsContentLambda implements e_2 {
    public final RecordingRepository recordingRepository;
    public final PlaybackSurfaceCompatibilityController playbackSurfaceCompatibility;
    public final y_2 onNavigatePlaylists;
    public final boolean compact;
    public final SettingsViewModel settingsViewModel;
    public final XtreamLoginViewModel loginViewModel;
    public final j2 scrollState;
    /**
     * Declared as p2_2 while the constructor takes an a1_2, which compiles only because a1_2 is
     * assignable to p2_2; readers of this field see only the p2_2 type.
     */
    public final p2_2 accounts;
    /**
     * Only this field and backupImportLauncher have type d.h_2; the three settingsBackup fields
     * whose names end in Launcher are a1_2 holders instead.
     */
    public final d.h_2 maintenanceBackupLauncher;
    public final Context context;
    public final d.h_2 backupImportLauncher;
    public final AppUpdateRepository appUpdateRepository;
    /**
     * Like accounts, typed p2_2 but filled from an a1_2 constructor argument.
     */
    public final p2_2 appUpdateStatus;
    /**
     * Written with its package because r0.k_2, used in invoke, shares the simple name k_2, and
     * importing both would clash.
     */
    public final m1.k_2 trendingReplayItems;
    public final a1_2 trendingReplayLoading;
    public final a1_2 trendingReplayBusyItemIds;
    public final a1_2 settingsBackupStatus;
    public final a1_2 vlcPlaybackOptionInput;
    public final a1_2 activeDialog;
    public final a1_2 championsLeagueTeamId;
    public final y0_2 editingAccountId;
    public final a1_2 replayMinutes;
    public final a1_2 autoTranscodeOmittedCodecs;
    public final a1_2 autoRefreshConfirmQueuedPromptsEnabled;
    public final a1_2 accountSectionExpanded;
    public final a1_2 appearanceSectionExpanded;
    public final a1_2 trendingReplaysExpanded;
    public final a1_2 uiPreferencesSectionExpanded;
    public final a1_2 appUpdateBusy;
    public final z0_2 appUpdateError;
    public final a1_2 settingsBackupLauncher;
    public final a1_2 settingsBackupImportLauncher;
    public final a1_2 settingsBackupExportLauncher;
    public final y0_2 primaryIndexState;
    public final y0_2 secondaryIndexState;
    public final a1_2 confirmDialogState;
    public final a1_2 statusMessageState;
    public final a1_2 pendingActionState;
    public final z0_2 progressState;
    public final a1_2 resultState;

    /**
     * Each argument is stored in the field of the same name with no null check here; the parameter
     * list mixes a1_2, y0_2 and z0_2 holders, so adjacent holders of one type can be swapped at a
     * call site without a compile error.
     */
    public SettingsContentLambda(RecordingRepository recordingRepository, PlaybackSurfaceCompatibilityController playbackSurfaceCompatibility, y_2 onNavigatePlaylists, boolean compact, SettingsViewModel settingsViewModel,
            XtreamLoginViewModel loginViewModel, j2 scrollState, a1_2 accounts, d.h_2 maintenanceBackupLauncher, Context context, d.h_2 backupImportLauncher, AppUpdateRepository appUpdateRepository, a1_2 appUpdateStatus,
            m1.k_2 trendingReplayItems, a1_2 trendingReplayLoading, a1_2 trendingReplayBusyItemIds, a1_2 settingsBackupStatus, a1_2 vlcPlaybackOptionInput, a1_2 activeDialog, a1_2 championsLeagueTeamId, y0_2 editingAccountId,
            a1_2 replayMinutes, a1_2 autoTranscodeOmittedCodecs, a1_2 autoRefreshConfirmQueuedPromptsEnabled, a1_2 accountSectionExpanded, a1_2 appearanceSectionExpanded, a1_2 trendingReplaysExpanded, a1_2 uiPreferencesSectionExpanded,
            a1_2 appUpdateBusy, z0_2 appUpdateError, a1_2 settingsBackupLauncher, a1_2 settingsBackupImportLauncher, a1_2 settingsBackupExportLauncher, y0_2 primaryIndexState, y0_2 secondaryIndexState,
            a1_2 confirmDialogState, a1_2 statusMessageState, a1_2 pendingActionState, z0_2 progressState, a1_2 resultState) {
        this.recordingRepository = recordingRepository;
        this.playbackSurfaceCompatibility = playbackSurfaceCompatibility;
        this.onNavigatePlaylists = onNavigatePlaylists;
        this.compact = compact;
        this.settingsViewModel = settingsViewModel;
        this.loginViewModel = loginViewModel;
        this.scrollState = scrollState;
        this.accounts = accounts;
        this.maintenanceBackupLauncher = maintenanceBackupLauncher;
        this.context = context;
        this.backupImportLauncher = backupImportLauncher;
        this.appUpdateRepository = appUpdateRepository;
        this.appUpdateStatus = appUpdateStatus;
        this.trendingReplayItems = trendingReplayItems;
        this.trendingReplayLoading = trendingReplayLoading;
        this.trendingReplayBusyItemIds = trendingReplayBusyItemIds;
        this.settingsBackupStatus = settingsBackupStatus;
        this.vlcPlaybackOptionInput = vlcPlaybackOptionInput;
        this.activeDialog = activeDialog;
        this.championsLeagueTeamId = championsLeagueTeamId;
        this.editingAccountId = editingAccountId;
        this.replayMinutes = replayMinutes;
        this.autoTranscodeOmittedCodecs = autoTranscodeOmittedCodecs;
        this.autoRefreshConfirmQueuedPromptsEnabled = autoRefreshConfirmQueuedPromptsEnabled;
        this.accountSectionExpanded = accountSectionExpanded;
        this.appearanceSectionExpanded = appearanceSectionExpanded;
        this.trendingReplaysExpanded = trendingReplaysExpanded;
        this.uiPreferencesSectionExpanded = uiPreferencesSectionExpanded;
        this.appUpdateBusy = appUpdateBusy;
        this.appUpdateError = appUpdateError;
        this.settingsBackupLauncher = settingsBackupLauncher;
        this.settingsBackupImportLauncher = settingsBackupImportLauncher;
        this.settingsBackupExportLauncher = settingsBackupExportLauncher;
        this.primaryIndexState = primaryIndexState;
        this.secondaryIndexState = secondaryIndexState;
        this.confirmDialogState = confirmDialogState;
        this.statusMessageState = statusMessageState;
        this.pendingActionState = pendingActionState;
        this.progressState = progressState;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Fields go to SettingsScreenKt.z in constructor order, then obj cast to r0.k_2 and obj2
        // unboxed; reordering entries here without changing z's parameter list would misroute
        // same-typed values such as the many a1_2 holders with no compile error, and a null obj2
        // throws NullPointerException.
        return SettingsScreenKt.z(this.recordingRepository, this.playbackSurfaceCompatibility, this.onNavigatePlaylists, this.compact, this.settingsViewModel, this.loginViewModel, this.scrollState, this.accounts, this.maintenanceBackupLauncher, this.context, this.backupImportLauncher, this.appUpdateRepository, this.appUpdateStatus, this.trendingReplayItems, this.trendingReplayLoading, this.trendingReplayBusyItemIds, this.settingsBackupStatus, this.vlcPlaybackOptionInput, this.activeDialog, this.championsLeagueTeamId, this.editingAccountId, this.replayMinutes, this.autoTranscodeOmittedCodecs, this.autoRefreshConfirmQueuedPromptsEnabled, this.accountSectionExpanded, this.appearanceSectionExpanded, this.trendingReplaysExpanded, this.uiPreferencesSectionExpanded, this.appUpdateBusy, this.appUpdateError, this.settingsBackupLauncher, this.settingsBackupImportLauncher, this.settingsBackupExportLauncher, this.primaryIndexState, this.secondaryIndexState, this.confirmDialogState, this.statusMessageState, this.pendingActionState, this.progressState, this.resultState, (r0.k_2) obj, ((Integer) obj2).intValue());
    }
}
