/*
 * Runs as a suspending callback that applies a setup transfer package through the view model,
 * unless the package appears already applied. It reads the incoming managed profile, the current
 * activation state and the saved source ids, passes them to shouldSkipManagedSetupReimport, and
 * then calls exactly one of completeAlreadyAppliedSetupPackage or applySetupPackageLocked,
 * forwarding the same messages and clear flags to either.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.SetupTransferPackage

internal class XtreamLoginViewModelApplySetupPackageClosure2(
    private val setupPackage: SetupTransferPackage,
    private val viewModel: XtreamLoginViewModel,
    private val successWithBackupMessage: String?,
    private val successWithoutBackupMessage: String?,
    private val clearSetupCode: Boolean,
    private val clearActivationCode: Boolean,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val incomingProfile = setupPackage.managedProfile
        val currentActivation = viewModel.deviceActivationRepository.activationState.value
        // Saved ids go into a hash set, while incoming ids stay a list in package order.
        val currentSourceIds = viewModel.repository.savedSourcesSnapshot()
            .map { it.id }
            .toHashSet()
        val incomingSourceIds = setupPackage.sources.map { it.id }
        // With no managed profile, the id is null and the version 0 is passed in the count slot.
        if (shouldSkipManagedSetupReimport(
                managedSyncId = incomingProfile?.id,
                managedSourceCount = incomingProfile?.version ?: 0,
                lastAppliedManagedSyncId = currentActivation.managedProfileId,
                lastAppliedSourceCount = currentActivation.managedProfileVersion,
                preparedSourceIds = incomingSourceIds,
                savedSourceIds = currentSourceIds,
            )
        ) {
            viewModel.completeAlreadyAppliedSetupPackage(
                setupPackage = setupPackage,
                successWithBackupMessage = successWithBackupMessage,
                successWithoutBackupMessage = successWithoutBackupMessage,
                clearSetupCode = clearSetupCode,
                clearActivationCode = clearActivationCode,
            )
            // Returning here keeps the package from also going through applySetupPackageLocked.
            return
        }

        viewModel.applySetupPackageLocked(
            setupPackage = setupPackage,
            successWithBackupMessage = successWithBackupMessage,
            successWithoutBackupMessage = successWithoutBackupMessage,
            clearSetupCode = clearSetupCode,
            clearActivationCode = clearActivationCode,
        )
    }
}
