/*
 * Four plain media kinds that carry no label or other data.
 */
package com.nordavex.nerdypopcorn.search

/**
 * Kind of item a search index entry stands for.
 */
enum class SearchMediaType {
    Channel,
    Program,
    Movie,
    Series,
}
