/*
 * Steps to the next supported language, found by code and wrapping from the last entry to the
 * first.
 */
@file:JvmName("OnlineSubtitleLanguageKt")

package com.nordavex.nerdypopcorn.domain

fun OnlineSubtitleLanguage.nextOnlineSubtitleLanguage(): OnlineSubtitleLanguage {
    val languages = OnlineSubtitleLanguage.Supported
    val currentIndex = languages.indexOfFirst { it.code == code }
    // An unknown code gives index -1, so the result is the first entry.
    return languages[(currentIndex + 1).mod(languages.size)]
}
