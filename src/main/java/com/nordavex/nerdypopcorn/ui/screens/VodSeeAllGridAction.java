package com.nordavex.nerdypopcorn.ui.screens;

import grid.RepositoryHandle;

import functions.Action;

// Runs one of the "see all" grid callbacks for the captured grid, chosen by index.
public final class VodSeeAllGridAction implements Action {

    /**
     * Index 0 uses the first callback; any other value uses the second.
     */
    public final int index;
    public final RepositoryHandle grid;

    public VodSeeAllGridAction(RepositoryHandle repositoryHandle, int i) {
        this.index = i;
        this.grid = repositoryHandle;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Both cases act on the same captured grid handle.
                return VodLibraryScreenKt$VodSeeAllGridScreen$5$1.invoke$lambda$1(this.grid);
            default:
                return VodLibraryScreenKt$VodSeeAllGridScreen$6$1.invoke$lambda$1(this.grid);
        }
    }
}
