package com.nordavex.nerdypopcorn.data;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * isConfigured tells whether sharing and import can be used at all.
 */
public abstract interface FavoriteSyncRepository
{
  public abstract Object importFavorites_0E7RQCE(String sourceId, String shareCode, Continuation continuation);
  
  public abstract boolean isConfigured();
  
  public abstract Object shareFavorites_0E7RQCE(String sourceId, List<FavoriteTransferChannel> channels, Continuation continuation);
}
