package com.nordavex.nerdypopcorn.domain;

/**
 * Common view of movie and series entries in the catalog; getStableKey identifies an item within
 * its source.
 */
public interface VodCatalogItem {

    /**
     * Nullable epoch seconds; the Long type allows an absent value.
     */
    Long getAddedAtEpochSeconds();

    String getBackdropUrl();

    String getCast();

    String getCategoryId();

    VodContentType getContentType();

    String getDescription();

    String getDirector();

    String getDuration();

    String getGenre();

    VodMetadataStatus getMetadataStatus();

    String getPosterUrl();

    String getRating();

    String getReleaseYear();

    String getSourceId();

    String getStableKey();

    String getTitle();

    String getTrailerUrl();

    Long getUpdatedAtEpochSeconds();
}
