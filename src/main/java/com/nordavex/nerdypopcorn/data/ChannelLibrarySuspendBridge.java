package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.LiveGuideContext;

import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Static bodies of the repository's default methods, each taking the repository as an explicit
 * receiver. The get/set wrappers forward to these, so a rename must keep both layers in step.
 */
public abstract class ChannelLibrarySuspendBridge {
   public static Object favoriteChannelsFor(ChannelLibraryRepository repository, String sourceId, Continuation continuation) {
      return readFavoriteChannels(repository, sourceId, continuation);
   }

   public static Object recentChannelsFor(ChannelLibraryRepository repository, String sourceId, Continuation continuation) {
      return readRecentChannels(repository, sourceId, continuation);
   }

   /**
    * sourceId becomes active only when it is in sourceIds; otherwise the first of sourceIds does.
    */
   public static Object applyActiveSource(ChannelLibraryRepository repository, Set sourceIds, String sourceId, Continuation continuation) {
      return setActiveSourceForSet(repository, sourceIds, sourceId, continuation);
   }

   public static Object getFavoriteChannelsFor(ChannelLibraryRepository repository, String sourceId, Continuation continuation) {
      return favoriteChannelsFor(repository, sourceId, continuation);
   }

   public static Object getRecentChannelsFor(ChannelLibraryRepository repository, String sourceId, Continuation continuation) {
      return recentChannelsFor(repository, sourceId, continuation);
   }

   public static Object setActiveSourceFor(ChannelLibraryRepository repository, Set sourceIds, String sourceId, Continuation continuation) {
      return applyActiveSource(repository, sourceIds, sourceId, continuation);
   }

   // When bit 8 of mask is set, the guide context takes its default value, null.
   public static Object addRecentWithDefaults(ChannelLibraryRepository repository, String sourceId, Channel channel, long timestamp, LiveGuideContext context, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addRecent");
      } else {
         // Bit 8 alone decides the context, so mask 8 or 9 both give a null context, while mask 0 or 1 pass
         // the caller's context. Bit 4 makes the timestamp default to the current time.
         return repository.addRecent(sourceId, channel, (mask & 4) != 0 ? System.currentTimeMillis() : timestamp, (mask & 8) != 0 ? null : context, continuation);
      }
   }

   /**
    * Switches the active source to sourceId, then returns the favorites state's value for it.
    */
   public static Object readFavoriteChannels(ChannelLibraryRepository repository, String sourceId, Continuation continuation) {
      return repository.favoriteChannelsForSource(sourceId, continuation);
   }

   /**
    * Like readFavoriteChannels, this switches to sourceId before reading the recent-channels value.
    */
   public static Object readRecentChannels(ChannelLibraryRepository repository, String sourceId, Continuation continuation) {
      return repository.recentChannelsForSource(sourceId, continuation);
   }

   /**
    * Same default-argument rule as addRecentWithDefaults: bit 8 nulls the context and a non-null
    * handler throws.
    */
   public static Object recordLiveChannelPlaybackWithDefaults(ChannelLibraryRepository repository, String sourceId, Channel channel, long timestamp, LiveGuideContext context, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: recordLiveChannelPlayback");
      } else {
         return repository.recordLiveChannelPlayback(sourceId, channel, (mask & 4) != 0 ? System.currentTimeMillis() : timestamp, (mask & 8) != 0 ? null : context, continuation);
      }
   }

   /**
    * Same default-argument rule as addRecentWithDefaults: bit 8 nulls the context and a non-null
    * handler throws.
    */
   public static Object rememberLivePlaybackReturnWithDefaults(ChannelLibraryRepository repository, String sourceId, Channel channel, long timestamp, LiveGuideContext context, Continuation continuation, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: rememberLivePlaybackReturn");
      } else {
         return repository.rememberLivePlaybackReturn(sourceId, channel, (mask & 4) != 0 ? System.currentTimeMillis() : timestamp, (mask & 8) != 0 ? null : context, continuation);
      }
   }

   public static Object setActiveSourceForSet(ChannelLibraryRepository repository, Set sourceIds, String sourceId, Continuation continuation) {
      // setActiveSources falls back to the first known source when the requested one is not in the
      // set; an empty set leaves the active source unchanged.
      Object result = repository.setActiveSources(sourceIds, sourceId, continuation);
      // The suspended marker must be passed through unchanged so the caller parks. Any other
      // result is replaced by Unit, so the repository's own return value is dropped.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }
}
