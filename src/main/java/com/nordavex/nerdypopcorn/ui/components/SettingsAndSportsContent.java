/*
 * Captures six values plus two int values and, on invoke, forwards them with the two call
 * arguments to one of four functions picked by kind, which each constructor fixes. Kind 0 calls
 * LiveTimeshiftControlsOverlayKt.recomposeTimeshiftAction, 1
 * SportsScreenKt.recomposeSportsEventGroup, 2 VodLibraryScreenKt.recomposeVodCatalogItem, and 3
 * SettingsSchemaRendererKt.settingsSchemaRowContent. Five fields are typed Object because what
 * they hold changes with kind, and invoke casts each back to the type its target needs.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup;
import com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;
import com.nordavex.nerdypopcorn.ui.settings.SettingItem;
import com.nordavex.nerdypopcorn.ui.settings.SettingsSchemaRendererKt;

import java.util.Map;

import jb.c_2;

import r0.k_2;

public final class SettingsAndSportsContent implements jb.e_2 {
    // Selects which composable invoke restarts
    public final int kind;
    /**
     * Field names do not fit every kind. Title holds a String for 0 and 2, a Map for 1 and a c_2
     * for 3. Subtitle and detail hold jb.a_2 or c_2 callbacks, except for kind 2, where they are
     * Strings.
     */
    public final Object item;
    public final Object title;
    public final Object subtitle;
    public final Object detail;
    public final boolean enabled;
    public final Object content;
    public final int changed;
    public final int changedBits;
    
    /**
     * Every parameter before changed reaches recomposeVodCatalogItem in this order, with content
     * passed as a jb.e_2.
     */
    public SettingsAndSportsContent(final VodCatalogItem item, final String title, final String subtitle, final String detail, final boolean enabled, final jb.e_2 content, final int changed, final int changedBits) {
        this.kind = 2;
        this.item = item;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.changedBits = changedBits;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Each branch casts the fields back to the types its constructor took. Because only the
        // constructors set kind, and each stores matching types, these casts line up for every
        // instance they build.
        switch (this.kind) {
            case 0: {
                return LiveTimeshiftControlsOverlayKt.recomposeTimeshiftAction((u1.e_2) this.item, (String) this.title, (jb.a_2) this.subtitle, (m1.y_2) this.content, this.enabled, (jb.a_2) this.detail, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            case 1: {
                return SportsScreenKt.recomposeSportsEventGroup((SportsEventGroup) this.item, (Map) this.title, (m1.y_2) this.content, (jb.a_2) this.subtitle, (c_2) this.detail, this.enabled, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            case 2: {
                return VodLibraryScreenKt.recomposeVodCatalogItem((VodCatalogItem) this.item, (String) this.title, (String) this.subtitle, (String) this.detail, this.enabled, (jb.e_2) this.content, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            // Only the kind 3 constructor reaches here. Changed sits fourth in this call, between
            // enabled and the callbacks, rather than after them as in the other branches.
            default: {
                return SettingsSchemaRendererKt.settingsSchemaRowContent((SettingItem) this.item, (m1.y_2) this.content, this.enabled, this.changed, (jb.a_2) this.subtitle, (c_2) this.title, (jb.a_2) this.detail, this.changedBits, (k_2) o, (Integer) o2);
            }
        }
    }
    
    /**
     * Takes content third, matching the position recomposeSportsEventGroup expects it in.
     */
    public SettingsAndSportsContent(final SportsEventGroup item, final Map title, final m1.y_2 content, final jb.a_2 subtitle, final c_2 detail, final boolean enabled, final int changed, final int changedBits) {
        this.kind = 1;
        this.item = item;
        this.title = title;
        this.content = content;
        this.subtitle = subtitle;
        this.detail = detail;
        this.enabled = enabled;
        this.changed = changed;
        this.changedBits = changedBits;
    }
    
    /**
     * Parameter order mirrors settingsSchemaRowContent, which takes changed in the middle and
     * changedBits last.
     */
    public SettingsAndSportsContent(final SettingItem item, final m1.y_2 content, final boolean enabled, final int changed, final jb.a_2 subtitle, final c_2 title, final jb.a_2 detail, final int changedBits) {
        this.kind = 3;
        this.item = item;
        this.content = content;
        this.enabled = enabled;
        this.changed = changed;
        this.subtitle = subtitle;
        this.title = title;
        this.detail = detail;
        this.changedBits = changedBits;
    }
    
    /**
     * Unlike the SportsEventGroup constructor, title here is a String and detail a jb.a_2, passed
     * after enabled.
     */
    public SettingsAndSportsContent(final u1.e_2 item, final String title, final jb.a_2 subtitle, final m1.y_2 content, final boolean enabled, final jb.a_2 detail, final int changed, final int changedBits) {
        this.kind = 0;
        this.item = item;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.enabled = enabled;
        this.detail = detail;
        this.changed = changed;
        this.changedBits = changedBits;
    }
}
