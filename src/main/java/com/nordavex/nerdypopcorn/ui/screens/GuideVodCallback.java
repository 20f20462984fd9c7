/*
 * Packages the state needed by three one-argument selection handlers: catch-up program selection
 * in the guide, VOD catalog item selection and VOD category selection. invoke forwards the
 * selected item to the matching handler. Thirteen shared fields hold different runtime types
 * depending on the branch, and each constructor sets its branch and fills every field in the
 * layout its case reads. invoke casts its argument to EpgProgram, VodCatalogItem or VodCategory,
 * so the caller must pass the item type of the branch that was constructed.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.data.VodRepository;
import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;

import java.util.Map;
import java.util.Set;

public final class GuideVodCallback implements jb.c_2 {
    /**
     * Set only by the constructors. The first constructor sets 0, the second sets 1, and the third
     * sets 2, which is served by the default case.
     */
    public final int branch;

    public final Object capturedCategory; // GuideCatchupPickerState, VodContentType or VodCategory
    /**
     * Passed unchanged to every handler, though at a different argument position in each.
     */
    public final ub.y_2 capturedScope;
    public final r0.a1_2 capturedGuideState;
    public final Object capturedPages; // ParentalControlSettings, VodDetailRequestGate or VodLibraryScreenKt$VodLibraryScreen$recentSeeAllPages$1$1
    public final r0.a1_2 capturedPageState;
    public final r0.a1_2 capturedQueryState;
    public final r0.a1_2 capturedSelectionState;
    public final Object capturedFilterSet; // Context, VodRepository or Set
    public final Object capturedContentType; // r0.a1_2 or VodContentType
    public final Object capturedSettings; // LiveTvRepository, r0.z0_2 or AppSettings
    public final r0.a1_2 capturedRefreshState;
    public final Object capturedLabels; // jb.c_2, r0.a1_2 or Map
    public final Object capturedRepository; // r0.a1_2 or VodRepository

    /**
     * Branch 0, guide catch-up: the parameter order differs from the field order, but each value
     * lands in the field case 0 reads it from. Reordering either side must keep the two in step.
     */
    public GuideVodCallback(GuideCatchupPickerState catchupState, ParentalControlSettings parentalSettings, r0.a1_2 guideState, r0.a1_2 pageState, r0.a1_2 queryState, r0.a1_2 selectionState, r0.a1_2 refreshState, Context context, ub.y_2 coroutineScope, r0.a1_2 contentType, LiveTvRepository settings, jb.c_2 callback, r0.a1_2 repository) {
        this.branch = 0;
        this.capturedCategory = catchupState;
        this.capturedPages = parentalSettings;
        this.capturedGuideState = guideState;
        this.capturedPageState = pageState;
        this.capturedQueryState = queryState;
        this.capturedSelectionState = selectionState;
        this.capturedRefreshState = refreshState;
        this.capturedFilterSet = context;
        this.capturedScope = coroutineScope;
        this.capturedContentType = contentType;
        this.capturedSettings = settings;
        this.capturedLabels = callback;
        this.capturedRepository = repository;
    }

    /**
     * Branch 1, catalog items: the last two parameters go to capturedRepository and capturedLabels
     * in that order. Case 1 passes them to the handler in that same order, right after the boolean
     * ref held in capturedSettings.
     */
    public GuideVodCallback(r0.a1_2 guideState, VodContentType contentType, r0.a1_2 pageState, VodDetailRequestGate pages, VodRepository repository, ub.y_2 coroutineScope, r0.a1_2 queryState, r0.a1_2 selectionState, r0.a1_2 refreshState, r0.a1_2 refreshState2, r0.z0_2 booleanStateRef, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2) {
        this.branch = 1;
        this.capturedGuideState = guideState;
        this.capturedCategory = contentType;
        this.capturedPageState = pageState;
        this.capturedPages = pages;
        this.capturedFilterSet = repository;
        this.capturedScope = coroutineScope;
        this.capturedQueryState = queryState;
        this.capturedSelectionState = selectionState;
        this.capturedRefreshState = refreshState;
        this.capturedContentType = refreshState2;
        this.capturedSettings = booleanStateRef;
        this.capturedRepository = mutableObjectState;
        this.capturedLabels = mutableObjectState2;
    }

    /**
     * Branch 2, categories: the only layout that captures a Set, a Map and AppSettings. Its
     * handler receives a VodCategory both from capturedCategory and as the selected item.
     */
    public GuideVodCallback(VodCategory category, ub.y_2 coroutineScope, r0.a1_2 guideState, r0.a1_2 pageState, r0.a1_2 queryState, r0.a1_2 selectionState, VodLibraryScreenKt$VodLibraryScreen$recentSeeAllPages$1$1 pages, VodContentType contentType, VodRepository repository, Set filterSet, AppSettings settings, r0.a1_2 refreshState, Map labels) {
        this.branch = 2;
        this.capturedCategory = category;
        this.capturedScope = coroutineScope;
        this.capturedGuideState = guideState;
        this.capturedPageState = pageState;
        this.capturedQueryState = queryState;
        this.capturedSelectionState = selectionState;
        this.capturedPages = pages;
        this.capturedContentType = contentType;
        this.capturedRepository = repository;
        this.capturedFilterSet = filterSet;
        this.capturedSettings = settings;
        this.capturedRefreshState = refreshState;
        this.capturedLabels = labels;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.branch) {
            case 0:
                // The casts run before the handler is called, so a field of the wrong type for
                // this branch fails here with ClassCastException.
                GuideCatchupPickerState guideCatchupPickerState = (GuideCatchupPickerState) this.capturedCategory;
                ParentalControlSettings parentalControlSettings = (ParentalControlSettings) this.capturedPages;
                // The selected EpgProgram comes last, after all thirteen captured values.
                return GuideScreenKt.onCatchupProgramSelected(guideCatchupPickerState, parentalControlSettings, this.capturedGuideState, this.capturedPageState, this.capturedQueryState, this.capturedSelectionState, this.capturedRefreshState, (Context) this.capturedFilterSet, this.capturedScope, (r0.a1_2) this.capturedContentType, (LiveTvRepository) this.capturedSettings, (jb.c_2) this.capturedLabels, (r0.a1_2) this.capturedRepository, (EpgProgram) obj);
            case 1:
                VodContentType vodContentType = (VodContentType) this.capturedCategory;
                VodDetailRequestGate vodDetailRequestGate = (VodDetailRequestGate) this.capturedPages;
                return VodLibraryScreenKt.onCatalogItemSelected(this.capturedGuideState, vodContentType, this.capturedPageState, vodDetailRequestGate, (VodRepository) this.capturedFilterSet, this.capturedScope, this.capturedQueryState, this.capturedSelectionState, this.capturedRefreshState, (r0.a1_2) this.capturedContentType, (r0.z0_2) this.capturedSettings, (r0.a1_2) this.capturedRepository, (r0.a1_2) this.capturedLabels, (VodCatalogItem) obj);
            // Reached by any branch other than 0 and 1; for objects built by the third constructor
            // that branch is 2.
            default:
                VodCategory vodCategory = (VodCategory) this.capturedCategory;
                VodLibraryScreenKt$VodLibraryScreen$recentSeeAllPages$1$1 vodLibraryScreenKt$VodLibraryScreen$recentSeeAllPages$1$1 = (VodLibraryScreenKt$VodLibraryScreen$recentSeeAllPages$1$1) this.capturedPages;
                VodContentType vodContentType2 = (VodContentType) this.capturedContentType;
                VodRepository vodRepository = (VodRepository) this.capturedRepository;
                Set set = (Set) this.capturedFilterSet;
                // Captured values go out in exactly the order the third constructor received them,
                // followed by the VodCategory that was chosen.
                return VodLibraryScreenKt.onCategorySelected(vodCategory, this.capturedScope, this.capturedGuideState, this.capturedPageState, this.capturedQueryState, this.capturedSelectionState, vodLibraryScreenKt$VodLibraryScreen$recentSeeAllPages$1$1, vodContentType2, vodRepository, set, (AppSettings) this.capturedSettings, this.capturedRefreshState, (Map) this.capturedLabels, (VodCategory) obj);
        }
    }
}
