/*
 * Builds the recording settings section: a destination group with device-storage and folder-picker
 * rows, and an SMB group whose rows show fields of a normalized SMB draft and open text popups to
 * edit them. Each edit popup carries a validator. On confirm, it copies the draft location with
 * one field replaced and passes the whole location to onSmbDraftChanged. Enabled states come from
 * small predicates over the draft, whether a password is saved, and the current destination kind.
 * Labels and predicates read values captured when the section is built, so the section must be
 * rebuilt before changed state can show.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.recording.RecordingDestination
import com.nordavex.nerdypopcorn.recording.RecordingDestinationKind
import com.nordavex.nerdypopcorn.recording.SmbRecordingLocation

/**
 * The test row is usable only while no test is running, the draft passes its own isValid check,
 * and credentials exist. recordingSettingsSection passes true for credentials when the username is
 * blank or a password is saved.
 */
internal fun isSmbTestEnabled(
    isTesting: Boolean,
    location: SmbRecordingLocation,
    hasCredentials: Boolean,
): Boolean = !isTesting && location.isValid && hasCredentials

/**
 * Domain is optional, so unlike the server, port, share, folder and password popups, this one sets
 * no validator. A blank entry is stored as is and later shown as "None".
 */
internal fun createSmbDomainPopup(
    location: SmbRecordingLocation,
    actions: RecordingSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.ShortText(
        title = "SMB domain or workgroup",
        initialValue = location.domain,
        placeholder = "Optional",
        maximumLength = 128,
        onConfirm = { value -> applySmbDomain(actions, location, value) },
    )

/**
 * There is no validator here: a blank username is accepted and means guest access, which also
 * disables the password row through hasSmbUsername.
 */
internal fun createSmbUsernamePopup(
    location: SmbRecordingLocation,
    actions: RecordingSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.ShortText(
        title = "SMB username",
        initialValue = location.username,
        placeholder = "Guest or account name",
        maximumLength = 128,
        onConfirm = { value -> applySmbUsername(actions, location, value) },
    )

/**
 * Shows the destination's own displayName unchanged.
 */
internal fun describeDestinationName(destination: RecordingDestination): String = destination.displayName

/**
 * Label for the device-storage row: "Selected" when the internal destination is already active,
 * otherwise "Use".
 */
internal fun describeDestinationAction(destination: RecordingDestination): String =
    if (destination.kind == RecordingDestinationKind.Internal) "Selected" else "Use"

/**
 * Same pattern for the folder-picker row, keyed on the DocumentTree kind: "Selected" or "Choose".
 */
internal fun describeDocumentTreeLabel(destination: RecordingDestination): String =
    if (destination.kind == RecordingDestinationKind.DocumentTree) "Selected" else "Choose"

/**
 * ifBlank also catches whitespace-only text, so a host of "  " shows "Not set".
 */
internal fun describeSmbHost(location: SmbRecordingLocation): String =
    location.host.ifBlank { "Not set" }

internal fun describeSmbPort(location: SmbRecordingLocation): String =
    location.port.toString()

internal fun describeSmbShare(location: SmbRecordingLocation): String =
    location.share.ifBlank { "Not set" }

/**
 * A blank directory becomes "Share root", and backslashes are shown as forward slashes, so
 * "Shows\Evening" displays as "Shows/Evening". Only the displayed text changes, not the stored
 * directory.
 */
internal fun describeSmbDirectory(location: SmbRecordingLocation): String =
    location.directory.ifBlank { "Share root" }.replace('\\', '/')

/**
 * A blank username is shown as "Guest", matching the guest-share rule in recordingSettingsSection.
 */
internal fun describeSmbUsername(location: SmbRecordingLocation): String =
    location.username.ifBlank { "Guest" }

internal fun describeSmbDomain(location: SmbRecordingLocation): String =
    location.domain.ifBlank { "None" }

/**
 * Only reports whether a password exists; no password text is read here.
 */
internal fun describeSavedPassword(hasSavedPassword: Boolean): String =
    if (hasSavedPassword) "Saved" else "Not set"

internal fun describeSmbTestLabel(isTesting: Boolean): String =
    if (isTesting) "Working" else "Test"

internal fun createSmbServerPopup(
    location: SmbRecordingLocation,
    actions: RecordingSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.ShortText(
        title = "SMB server or IP address",
        initialValue = location.host,
        placeholder = "192.168.1.20",
        subtitle = "Do not include smb:// or the share name.",
        maximumLength = 255,
        onConfirm = { value -> applySmbHost(actions, location, value) },
        validate = ::validateSmbHost,
    )

/**
 * The port is shown and edited as text. maximumLength 5 fits 65535, and applySmbPort converts with
 * toInt, so it relies on the text having passed validateSmbPort.
 */
internal fun createSmbPortPopup(
    location: SmbRecordingLocation,
    actions: RecordingSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.ShortText(
        title = "SMB port",
        initialValue = location.port.toString(),
        placeholder = "445",
        maximumLength = 5,
        onConfirm = { value -> applySmbPort(actions, location, value) },
        validate = ::validateSmbPort,
    )

/**
 * Slashes are refused here and the user is pointed to the folder row, which keeps the share a
 * single name.
 */
internal fun createSmbSharePopup(
    location: SmbRecordingLocation,
    actions: RecordingSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.ShortText(
        title = "SMB share name",
        initialValue = location.share,
        placeholder = "Recordings",
        maximumLength = 128,
        onConfirm = { value -> applySmbShare(actions, location, value) },
        validate = ::validateSmbShare,
    )

/**
 * The field is prefilled with backslashes turned into slashes, so confirming unchanged text stores
 * the slash form. Blank is allowed and means the share root; only ".." segments are refused.
 */
internal fun createSmbFolderPopup(
    location: SmbRecordingLocation,
    actions: RecordingSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.ShortText(
        title = "Recording folder",
        initialValue = location.directory.replace('\\', '/'),
        placeholder = "Nerdy Popcorn",
        subtitle = "Leave blank to save at the root of the share.",
        maximumLength = 240,
        onConfirm = { value -> applySmbDirectory(actions, location, value) },
        validate = ::validateSmbFolder,
    )

/**
 * The field starts empty so the saved secret is never loaded into it. The confirmed text goes
 * straight to onSmbPasswordChanged rather than through the draft, and the validator only refuses
 * an empty string.
 */
internal fun createSmbPasswordPopup(actions: RecordingSettingsActions): SettingsPopupSpec =
    SettingsPopupSpec.ShortText(
        title = "SMB password",
        initialValue = "",
        placeholder = "Password",
        subtitle = "Enter a new password. The saved password is never displayed.",
        maximumLength = 256,
        isPassword = true,
        onConfirm = actions.onSmbPasswordChanged,
        validate = ::validateSmbPassword,
    )

/**
 * Only asks for confirmation; nothing changes until onForgetSmb runs.
 */
internal fun createForgetSmbPopup(actions: RecordingSettingsActions): SettingsPopupSpec =
    SettingsPopupSpec.Confirm(
        title = "Forget SMB recording setup?",
        subtitle = "This removes the saved server details and encrypted password.",
        confirmLabel = "Forget",
        onConfirm = actions.onForgetSmb,
    )

/**
 * Assembles the section from the current destination, the unsaved SMB draft and status flags. Row
 * ids are fixed strings, and every SMB row and popup reads the normalized draft rather than the
 * raw one.
 */
fun recordingSettingsSection(
    destination: RecordingDestination,
    smbDraft: SmbRecordingLocation,
    hasSavedPassword: Boolean,
    connectionStatus: String,
    isTesting: Boolean,
    actions: RecordingSettingsActions,
): SettingsSection {
    // Normalized once here and shared by all rows and popups, so each confirm copies from
    // normalized values.
    val normalizedDraft = smbDraft.normalized
    // A guest share (blank username) needs no saved password.
    val hasCredentialsForTest = normalizedDraft.username.isBlank() || hasSavedPassword
    // The password row is enabled only when a username is set. The clear-password row is enabled
    // only when a password is saved and SMB is not the active destination. The forget row is
    // enabled whenever a host, share or saved password exists. The test row's label and value
    // switch on isTesting.
    return SettingsSection(
        id = "recordings",
        groups = listOf(
            SettingsGroup(
                id = "destination",
                label = "Recording destination",
                items = listOf(
                    SettingItem(
                        id = "recording-current-destination",
                        label = "Current location",
                        subtitle = "New recordings use this location. Existing schedules keep the location selected when they were created.",
                        controlType = SettingControlType.Info,
                        currentValue = { describeDestinationName(destination) },
                    ),
                    SettingItem(
                        id = "recording-use-device",
                        label = "Use device storage",
                        subtitle = "Protected app storage on this TV device.",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { describeDestinationAction(destination) },
                        onRun = actions.onUseDeviceStorage,
                    ),
                    SettingItem(
                        id = "recording-choose-folder",
                        label = "Choose USB or local folder",
                        subtitle = "Uses Android's folder picker and keeps permission after restart.",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { describeDocumentTreeLabel(destination) },
                        onRun = actions.onChooseFolder,
                    ),
                ),
            ),
            SettingsGroup(
                id = "smb",
                label = "Network share (SMB2/SMB3)",
                items = listOf(
                    SettingItem(
                        id = "recording-smb-server",
                        label = "Server or IP address",
                        subtitle = "Example: 192.168.1.20 or NAS.local",
                        controlType = SettingControlType.Popup,
                        currentValue = { describeSmbHost(normalizedDraft) },
                        onOpenPopup = { createSmbServerPopup(normalizedDraft, actions) },
                    ),
                    SettingItem(
                        id = "recording-smb-port",
                        label = "Port",
                        subtitle = "Most SMB servers use port 445.",
                        controlType = SettingControlType.Popup,
                        currentValue = { describeSmbPort(normalizedDraft) },
                        onOpenPopup = { createSmbPortPopup(normalizedDraft, actions) },
                    ),
                    SettingItem(
                        id = "recording-smb-share",
                        label = "Share name",
                        subtitle = "The top-level shared folder, not its network URL.",
                        controlType = SettingControlType.Popup,
                        currentValue = { describeSmbShare(normalizedDraft) },
                        onOpenPopup = { createSmbSharePopup(normalizedDraft, actions) },
                    ),
                    SettingItem(
                        id = "recording-smb-folder",
                        label = "Folder inside share",
                        subtitle = "Created automatically when the account has permission.",
                        controlType = SettingControlType.Popup,
                        currentValue = { describeSmbDirectory(normalizedDraft) },
                        onOpenPopup = { createSmbFolderPopup(normalizedDraft, actions) },
                    ),
                    SettingItem(
                        id = "recording-smb-username",
                        label = "Username",
                        subtitle = "Leave blank only for a guest-enabled share.",
                        controlType = SettingControlType.Popup,
                        currentValue = { describeSmbUsername(normalizedDraft) },
                        onOpenPopup = { createSmbUsernamePopup(normalizedDraft, actions) },
                    ),
                    SettingItem(
                        id = "recording-smb-password",
                        label = "Password",
                        subtitle = "Encrypted with Android Keystore and never included in backups or logs.",
                        controlType = SettingControlType.Popup,
                        currentValue = { describeSavedPassword(hasSavedPassword) },
                        enabled = { hasSmbUsername(normalizedDraft) },
                        onOpenPopup = { createSmbPasswordPopup(actions) },
                    ),
                    SettingItem(
                        id = "recording-smb-domain",
                        label = "Domain or workgroup",
                        subtitle = "Optional for most home NAS devices.",
                        controlType = SettingControlType.Popup,
                        currentValue = { describeSmbDomain(normalizedDraft) },
                        onOpenPopup = { createSmbDomainPopup(normalizedDraft, actions) },
                    ),
                    SettingItem(
                        id = "recording-smb-test",
                        label = if (isTesting) "Testing SMB connection…" else "Test and use SMB location",
                        subtitle = "Confirms sign-in, folder creation, write permission, and available space before selection.",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { describeSmbTestLabel(isTesting) },
                        enabled = { isSmbTestEnabled(isTesting, normalizedDraft, hasCredentialsForTest) },
                        onRun = actions.onTestAndUseSmb,
                    ),
                    SettingItem(
                        id = "recording-smb-status",
                        label = "SMB status",
                        subtitle = connectionStatus,
                        controlType = SettingControlType.Info,
                        currentValue = { describeSmbDestinationStatus(destination) },
                    ),
                    SettingItem(
                        id = "recording-smb-clear-password",
                        label = "Clear saved SMB password",
                        subtitle = "The server, share, and folder remain available for editing.",
                        controlType = SettingControlType.RunsNow,
                        currentValue = { describeSavedPasswordAction(hasSavedPassword) },
                        enabled = { isSmbCleanupNeeded(hasSavedPassword, destination) },
                        onRun = actions.onClearSmbPassword,
                    ),
                    SettingItem(
                        id = "recording-smb-forget",
                        label = "Forget SMB setup",
                        subtitle = "Available after SMB recordings and schedules have been removed.",
                        controlType = SettingControlType.Popup,
                        enabled = { hasSmbSettings(normalizedDraft, hasSavedPassword) },
                        onOpenPopup = { createForgetSmbPopup(actions) },
                    ),
                ),
            ),
        ),
    )
}

/**
 * Offered only when a password is saved and SMB is not the current destination. With SMB selected
 * this returns false even if a password is saved, so the password an active SMB destination uses
 * cannot be cleared here.
 */
internal fun isSmbCleanupNeeded(
    hasSavedPassword: Boolean,
    destination: RecordingDestination,
): Boolean = hasSavedPassword && destination.kind != RecordingDestinationKind.Smb

/**
 * True if anything SMB-related remains: a non-blank host or share, or a saved password. Port,
 * folder, username and domain alone do not count, so a draft with only a username gives false.
 */
internal fun hasSmbSettings(
    location: SmbRecordingLocation,
    hasSavedPassword: Boolean,
): Boolean = location.host.isNotBlank() || location.share.isNotBlank() || hasSavedPassword

/**
 * Returns null rather than a label when SMB is not the active destination, so the status row has
 * no value unless SMB is selected.
 */
internal fun describeSmbDestinationStatus(destination: RecordingDestination): String? =
    "Selected".takeIf { destination.kind == RecordingDestinationKind.Smb }

/**
 * Value shown on the clear-password row. When nothing is saved, the row is also disabled by
 * isSmbCleanupNeeded.
 */
internal fun describeSavedPasswordAction(hasSavedPassword: Boolean): String =
    if (hasSavedPassword) "Clear" else "Not saved"

/**
 * Each validator returns an error message to show, or null when the text is acceptable.
 */
internal fun validateSmbHost(value: String): String? =
    when {
        // isBlank covers whitespace-only input, so "   " is refused.
        value.trim().isBlank() -> "Enter the server name or IP address."
        '/' in value || '\\' in value -> "Enter only the server name or IP address."
        else -> null
    }

internal fun validateSmbPort(value: String): String? {
    // toIntOrNull gives null for text with spaces or letters, such as " 445", and for numbers
    // beyond Int range.
    val port = value.toIntOrNull()
    // Unparsable text shares the error branch with out-of-range numbers: "0" and "70000" are
    // refused, and "445" passes.
    return if (port == null || port !in 1..65_535) "Enter a port from 1 to 65535." else null
}

/**
 * Applies the same blank check as the host. A slash means a path was typed, so the message points
 * to the folder row.
 */
internal fun validateSmbShare(value: String): String? =
    when {
        value.trim().isBlank() -> "Enter the share name."
        '/' in value || '\\' in value -> "Use Folder for paths inside the share."
        else -> null
    }

/**
 * Backslashes become slashes before splitting, so both separators are checked. "a\..\b" splits
 * into a, .., b and is refused. "a..b" and "..." are single segments not equal to "..", so they
 * pass. Empty text splits into one empty segment and is accepted.
 */
internal fun validateSmbFolder(value: String): String? {
    val hasParentSegment = value.replace('\\', '/')
        .split('/')
        .any { segment -> segment == ".." }
    return if (hasParentSegment) "The folder cannot contain '..'." else null
}

/**
 * Uses isEmpty, not isBlank, so a password of only spaces is accepted; only "" is refused.
 */
internal fun validateSmbPassword(value: String): String? = if (value.isEmpty()) "Enter the SMB password." else null

/**
 * Each apply function copies the given location, replaces one field and hands the whole copy to
 * onSmbDraftChanged. The other fields come from the draft captured when the popup was built.
 */
internal fun applySmbHost(actions: RecordingSettingsActions, location: SmbRecordingLocation, value: String) =
    actions.onSmbDraftChanged(location.copy(host = value))

/**
 * toInt throws NumberFormatException for non-numeric text, so this needs text that validateSmbPort
 * accepts; for example, "445" becomes port 445.
 */
internal fun applySmbPort(actions: RecordingSettingsActions, location: SmbRecordingLocation, value: String) =
    actions.onSmbDraftChanged(location.copy(port = value.toInt()))

internal fun applySmbShare(actions: RecordingSettingsActions, location: SmbRecordingLocation, value: String) =
    actions.onSmbDraftChanged(location.copy(share = value))

/**
 * The folder text is stored as typed, including any backslashes or surrounding slashes.
 */
internal fun applySmbDirectory(actions: RecordingSettingsActions, location: SmbRecordingLocation, value: String) =
    actions.onSmbDraftChanged(location.copy(directory = value))

internal fun applySmbUsername(actions: RecordingSettingsActions, location: SmbRecordingLocation, value: String) =
    actions.onSmbDraftChanged(location.copy(username = value))

internal fun applySmbDomain(actions: RecordingSettingsActions, location: SmbRecordingLocation, value: String) =
    actions.onSmbDraftChanged(location.copy(domain = value))

/**
 * Enables the password row; a whitespace-only username counts as blank, meaning guest.
 */
internal fun hasSmbUsername(location: SmbRecordingLocation): Boolean = location.username.isNotBlank()
