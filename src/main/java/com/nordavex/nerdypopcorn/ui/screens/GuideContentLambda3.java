/*
 * Carries the values for two guide list builders and runs one of them when invoke receives a y.q_2
 * argument: variant 0 builds the channel actions list and variant 1 the managed groups list. Both
 * bodies share the typed fields such as items, channels, query and listState. The six Object slots
 * and the two wa.c_2 slots are named after the variant 1 values and are reused by variant 0 for
 * unrelated ones. Each constructor fixes its variant, and only the casts in invoke record which
 * value sits in which slot, so a constructor and its case must change together.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;
import java.util.Set;

import y.w_2;

public final class GuideContentLambda3 implements jb.c_2 {
   // Selects which guide list body this shared lambda class runs.
   public final int variant;
   public final List items;
   public final boolean enabled;
   public final List channels;
   public final r0.a1_2 focusedState;
   public final jb.c_2 onItemSelected;
   // Object-typed slots are shared by both variants and hold different captures in each.
   public final Object groupItems;
   public final r0.a1_2 expandedState;
   public final boolean showHeaders;
   public final Object itemKey;
   public final Object selectedIds;
   public final boolean reorderMode;
   public final wa.c_2 onToggle;
   public final Object hiddenItems;
   public final wa.c_2 onMove;
   public final String query;
   public final r0.a1_2 menuState;
   public final Object groupContext;
   public final jb.a_2 onDismiss;
   public final jb.a_2 onConfirm;
   public final r0.a1_2 dialogState;
   public final Object orderedItems;
   public final ub.y_2 scope;
   public final w_2 listState;

   /**
    * Builds variant 1. Each slot receives the value its name describes, and the jb.c_2 onToggle
    * and onMove values are stored in wa.c_2 fields.
    */
   public GuideContentLambda3(List items, boolean enabled, List channels, r0.a1_2 focusedState, jb.c_2 onItemSelected, List groupItems, r0.a1_2 expandedState, boolean showHeaders, jb.e_2 itemKey, Set selectedIds, boolean reorderMode, jb.c_2 onToggle, List hiddenItems, jb.c_2 onMove, String query, r0.a1_2 menuState, GuideManagedGroupContext groupContext, jb.a_2 onDismiss, jb.a_2 onConfirm, r0.a1_2 dialogState, List orderedItems, ub.y_2 scope, w_2 listState) {
      this.variant = 1;
      this.items = items;
      this.enabled = enabled;
      this.channels = channels;
      this.focusedState = focusedState;
      this.onItemSelected = onItemSelected;
      this.groupItems = groupItems;
      this.expandedState = expandedState;
      this.showHeaders = showHeaders;
      this.itemKey = itemKey;
      this.selectedIds = selectedIds;
      this.reorderMode = reorderMode;
      this.onToggle = onToggle;
      this.hiddenItems = hiddenItems;
      this.onMove = onMove;
      this.query = query;
      this.menuState = menuState;
      this.groupContext = groupContext;
      this.onDismiss = onDismiss;
      this.onConfirm = onConfirm;
      this.dialogState = dialogState;
      this.orderedItems = orderedItems;
      this.scope = scope;
      this.listState = listState;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (this.variant) {
         case 0: {
            // In variant 0 the slots hold other values: groupContext holds the title; selectedIds,
            // onToggle and hiddenItems hold the play, record and favorite actions; groupItems
            // holds the action menu state, orderedItems the action state, itemKey the highlight
            // state and onMove the close action.
            String title = (String)this.groupContext;
            jb.a_2 onPlay = (jb.a_2)this.selectedIds;
            jb.a_2 onRecord = (jb.a_2)this.onToggle;
            jb.a_2 onFavorite = (jb.a_2)this.hiddenItems;
            r0.a1_2 actionMenuState = (r0.a1_2)this.groupItems;
            GuideChannelActionState actionState = (GuideChannelActionState)this.orderedItems;
            r0.a1_2 highlightState = (r0.a1_2)this.itemKey;
            jb.a_2 onClose = (jb.a_2)this.onMove;
            w_2 listState = this.listState;
            y.q_2 lazyScope = (y.q_2)arg;
            // The argument order differs from variant 1: showHeaders comes third, and the dismiss,
            // confirm, menu and query values come before the title. The two calls cannot be
            // swapped by changing only the function name.
            return GuideScreenKt.guideChannelActionsContent(this.items, this.enabled, this.showHeaders, this.channels, this.focusedState, this.expandedState, this.onDismiss, this.onConfirm, this.menuState, this.query, title, onPlay, onRecord, onFavorite, this.reorderMode, this.dialogState, actionMenuState, actionState, this.scope, this.onItemSelected, highlightState, onClose, listState, lazyScope);
         }
         case 1:
         // Any variant other than 0 reaches this branch, which reads each slot as the type its
         // name describes.
         default: {
            List groupItems = (List)this.groupItems;
            jb.e_2 itemKey = (jb.e_2)this.itemKey;
            Set selectedIds = (Set)this.selectedIds;
            jb.c_2 onToggle = (jb.c_2)this.onToggle;
            List hiddenItems = (List)this.hiddenItems;
            jb.c_2 onMove = (jb.c_2)this.onMove;
            GuideManagedGroupContext groupContext = (GuideManagedGroupContext)this.groupContext;
            List orderedItems = (List)this.orderedItems;
            w_2 listState = this.listState;
            y.q_2 lazyScope = (y.q_2)arg;
            return GuideScreenKt.guideManagedGroupsContent(this.items, this.enabled, this.channels, this.focusedState, this.onItemSelected, groupItems, this.expandedState, this.showHeaders, itemKey, selectedIds, this.reorderMode, onToggle, hiddenItems, onMove, this.query, this.menuState, groupContext, this.onDismiss, this.onConfirm, this.dialogState, orderedItems, this.scope, listState, lazyScope);
         }
      }
   }

   /**
    * Builds variant 0 and writes its values into slots named for variant 1, for example the title
    * into groupContext, matching the casts in case 0 of invoke.
    */
   public GuideContentLambda3(List items, boolean enabled, boolean showHeaders, List channels, r0.a1_2 focusedState, r0.a1_2 expandedState, jb.a_2 onDismiss, jb.a_2 onConfirm, r0.a1_2 menuState, String query, String title, jb.a_2 onPlay, jb.a_2 onRecord, jb.a_2 onFavorite, boolean reorderMode, r0.a1_2 dialogState, r0.a1_2 actionMenuState, GuideChannelActionState actionState, ub.y_2 scope, jb.c_2 onItemSelected, r0.a1_2 highlightState, jb.a_2 onClose, w_2 listState) {
      this.variant = 0;
      this.items = items;
      this.enabled = enabled;
      this.showHeaders = showHeaders;
      this.channels = channels;
      this.focusedState = focusedState;
      this.expandedState = expandedState;
      this.onDismiss = onDismiss;
      this.onConfirm = onConfirm;
      this.menuState = menuState;
      this.query = query;
      this.groupContext = title;
      this.selectedIds = onPlay;
      this.onToggle = onRecord;
      this.hiddenItems = onFavorite;
      this.reorderMode = reorderMode;
      this.dialogState = dialogState;
      this.groupItems = actionMenuState;
      this.orderedItems = actionState;
      this.scope = scope;
      this.onItemSelected = onItemSelected;
      this.itemKey = highlightState;
      this.onMove = onClose;
      this.listState = listState;
   }
}
