/*
 * Collects device activation states and copies only the activation flag and device label into the
 * view model's UI state, leaving every other field as it was.
 */
package com.nordavex.nerdypopcorn.xtream

import com.nordavex.nerdypopcorn.data.DeviceActivationState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class XtreamLoginViewModelClosure2x1(
    private val viewModel: XtreamLoginViewModel,
) : FlowCollector<DeviceActivationState> {

    override suspend fun emit(value: DeviceActivationState) {
        viewModel._uiState.update { state ->
            state.copy(
                deviceActivated = value.isActivated,
                activatedDeviceLabel = value.deviceLabel,
            )
        }
    }
}
