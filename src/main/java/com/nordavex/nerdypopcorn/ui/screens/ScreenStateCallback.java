/*
 * Keeps one source object and, on a zero-argument call, casts it to the guide, player or VOD
 * library type that kind expects and returns that function's result. Unlike the sibling callbacks,
 * the constructor takes kind first.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Runs the action selected by kind on the captured source object.
public final class ScreenStateCallback implements jb.a_2 {
    public final int kind;
    public final Object source;

    public ScreenStateCallback(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object invoke() {
        // Kinds 0 to 3 are explicit, while 4 and every other value treat source as a MovieDetail.
        // A mismatched source therefore fails with ClassCastException when invoked, not when
        // built.
        switch (this.kind) {
            case 0: {
                return GuideScreenKt.onPlayerAction((com.nordavex.nerdypopcorn.player.PlayerViewModel) this.source);
            }
            case 1: {
                return GuideScreenKt.onGuideAction((GuideViewModel) this.source);
            }
            case 2: {
                return GuideUiState.resolveVisibleChannels((GuideUiState) this.source);
            }
            case 3: {
                return VodLibraryScreenKt.onSeriesDetailAction((com.nordavex.nerdypopcorn.domain.SeriesDetail) this.source);
            }
            default: {
                return VodLibraryScreenKt.onMovieDetailAction((com.nordavex.nerdypopcorn.domain.MovieDetail) this.source);
            }
        }
    }
}
