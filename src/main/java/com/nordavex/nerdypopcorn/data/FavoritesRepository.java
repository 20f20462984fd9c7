package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;
import com.nordavex.nerdypopcorn.domain.SportsGenreOption;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Every read and write is scoped by sourceId, so favorites from different sources never mix.
 * Sports genres support replace but not merge.
 */
public abstract interface FavoritesRepository
{
  public abstract Object clearForSource(String sourceId, Continuation continuation);
  
  public abstract Object exportMovieFavoritesForSource(String sourceId, Continuation continuation);
  
  public abstract Object exportSeriesFavoritesForSource(String sourceId, Continuation continuation);
  
  public abstract Object exportSportsGenreFavoritesForSource(String sourceId, Continuation continuation);
  
  public abstract xb.b1_2 getFavoriteMovies();
  
  public abstract xb.b1_2 getFavoriteSeries();
  
  public abstract xb.b1_2 getFavoriteSportsGenres();
  
  public abstract Object mergeMovieFavoritesForSource(String sourceId, List<MovieSummary> movies, Continuation continuation);
  
  public abstract Object mergeSeriesFavoritesForSource(String sourceId, List<SeriesSummary> series, Continuation continuation);
  
  public abstract Object replaceMovieFavoritesForSource(String sourceId, List<MovieSummary> movies, Continuation continuation);
  
  public abstract Object replaceSeriesFavoritesForSource(String sourceId, List<SeriesSummary> series, Continuation continuation);
  
  public abstract Object replaceSportsGenreFavoritesForSource(String sourceId, List<SportsGenreOption> genres, Continuation continuation);
  
  public abstract Object setActiveSource(String sourceId, Continuation continuation);
  
  /**
   * Adds the item if it is missing and removes it if it is present.
   */
  public abstract Object toggleMovie(String sourceId, MovieSummary movie, Continuation continuation);
  
  public abstract Object toggleSeries(String sourceId, SeriesSummary series, Continuation continuation);
  
  public abstract Object toggleSportsGenre(String sourceId, SportsGenreOption genre, Continuation continuation);
}
