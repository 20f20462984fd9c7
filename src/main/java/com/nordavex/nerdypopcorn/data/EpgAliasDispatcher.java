/*
 * Routes a single EpgChannelMatcher and a selector to one of nine static helpers, so each can be
 * used as a Function1 with the bound matcher passed first on every call.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function1;

public final class EpgAliasDispatcher implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   public final EpgChannelMatcher matcher;

   public EpgAliasDispatcher(EpgChannelMatcher matcher, int selector) {
      this.selector = selector;
      this.matcher = matcher;
   }

   @Override
   public final Object invoke(Object arg) {
      // Selectors 0 to 4 expect an EpgAliasTarget and 5 to 7 a String; the default branch also
      // takes a String. A wrong pairing throws ClassCastException at the cast.
      switch(this.selector) {
      case 0:
         return EpgChannelMatcher.aliasTargetKey(this.matcher, (EpgAliasTarget)arg);
      case 1:
         return EpgChannelMatcher.aliasTargetName(this.matcher, (EpgAliasTarget)arg);
      case 2:
         return EpgChannelMatcher.aliasTargetChannel(this.matcher, (EpgAliasTarget)arg);
      case 3:
         return EpgChannelMatcher.aliasTargetLabel(this.matcher, (EpgAliasTarget)arg);
      case 4:
         return EpgChannelMatcher.aliasTargetMatch(this.matcher, (EpgAliasTarget)arg);
      case 5:
         return EpgChannelMatcher.normalizedName(this.matcher, (String)arg);
      case 6:
         return EpgChannelMatcher.nameCandidates(this.matcher, (String)arg);
      case 7:
         return EpgChannelMatcher.cleanedName(this.matcher, (String)arg);
      // Selector 8 ends here, and so does any value above 8 or below 0.
      default:
         return EpgChannelMatcher.simplifiedName(this.matcher, (String)arg);
      }
   }
}
