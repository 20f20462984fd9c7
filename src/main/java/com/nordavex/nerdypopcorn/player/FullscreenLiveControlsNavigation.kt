/*
 * Computes the next fullscreen live-controls layer from the current layer and one navigation
 * input, as a pure function with no stored state. Reveal always lands on Carousel and Dismiss
 * always on Hidden, whatever the current layer. Up, Down and Back move between neighbouring
 * layers, and an input with no neighbour in that direction returns the current layer unchanged.
 */
package com.nordavex.nerdypopcorn.player

fun reduceFullscreenLiveControlsLayer(
    current: FullscreenLiveControlsLayer,
    input: FullscreenLiveControlsNavigationInput,
): FullscreenLiveControlsLayer = when (input) {
    FullscreenLiveControlsNavigationInput.Reveal -> FullscreenLiveControlsLayer.Carousel
    // Up from Carousel goes to LiveControls, not Summary, so Summary is reached only from
    // Expanded; for example Summary, Down, Up lands on LiveControls.
    FullscreenLiveControlsNavigationInput.Up -> when (current) {
        FullscreenLiveControlsLayer.Summary -> FullscreenLiveControlsLayer.Expanded
        FullscreenLiveControlsLayer.Carousel -> FullscreenLiveControlsLayer.LiveControls
        FullscreenLiveControlsLayer.Actions -> FullscreenLiveControlsLayer.Carousel
        FullscreenLiveControlsLayer.Expanded,
        FullscreenLiveControlsLayer.LiveControls,
        FullscreenLiveControlsLayer.Hidden,
            -> current
    }
    FullscreenLiveControlsNavigationInput.Down -> when (current) {
        FullscreenLiveControlsLayer.Summary -> FullscreenLiveControlsLayer.Carousel
        FullscreenLiveControlsLayer.Expanded -> FullscreenLiveControlsLayer.Summary
        FullscreenLiveControlsLayer.LiveControls -> FullscreenLiveControlsLayer.Carousel
        FullscreenLiveControlsLayer.Carousel -> FullscreenLiveControlsLayer.Actions
        FullscreenLiveControlsLayer.Actions,
        FullscreenLiveControlsLayer.Hidden,
            -> current
    }
    // LiveControls and Actions fall back to Carousel, and one more Back closes it to Hidden; Back
    // never leads from the carousel side to Summary.
    FullscreenLiveControlsNavigationInput.Back -> when (current) {
        FullscreenLiveControlsLayer.Summary,
        FullscreenLiveControlsLayer.Hidden,
            -> FullscreenLiveControlsLayer.Hidden
        FullscreenLiveControlsLayer.Expanded -> FullscreenLiveControlsLayer.Summary
        FullscreenLiveControlsLayer.LiveControls -> FullscreenLiveControlsLayer.Carousel
        FullscreenLiveControlsLayer.Carousel -> FullscreenLiveControlsLayer.Hidden
        FullscreenLiveControlsLayer.Actions -> FullscreenLiveControlsLayer.Carousel
    }
    FullscreenLiveControlsNavigationInput.Dismiss -> FullscreenLiveControlsLayer.Hidden
}
