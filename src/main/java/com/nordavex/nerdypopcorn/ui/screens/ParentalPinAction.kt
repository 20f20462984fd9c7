/*
 * Lists the three outcomes a submitted parental PIN form can have.
 */
package com.nordavex.nerdypopcorn.ui.screens

/** What a submitted parental PIN form does. */
enum class ParentalPinAction {
    CreatePin,
    ChangePin,
    DisableControls,
}
