/*
 * Pairs a language code with its display label and keeps a fixed, ordered list of the languages
 * offered for online subtitles. The extension function elsewhere in the package cycles through
 * this list in its declared order.
 */
package com.nordavex.nerdypopcorn.domain

data class OnlineSubtitleLanguage(
    val code: String,
    val label: String,
) {
    companion object {
        /**
         * Shared instance that is also the first entry of Supported, so it is where cycling wraps
         * back to.
         */
        val English = OnlineSubtitleLanguage("en", "English")
        /**
         * Codes follow the two-letter ISO 639-1 form. Reordering this list changes the cycling
         * order, and cycling matches entries by code only.
         */
        val Supported = listOf(
            English,
            OnlineSubtitleLanguage("es", "Spanish"),
            OnlineSubtitleLanguage("fr", "French"),
            OnlineSubtitleLanguage("de", "German"),
            OnlineSubtitleLanguage("it", "Italian"),
            OnlineSubtitleLanguage("pt", "Portuguese"),
            OnlineSubtitleLanguage("nl", "Dutch"),
            OnlineSubtitleLanguage("hr", "Croatian"),
            OnlineSubtitleLanguage("sr", "Serbian"),
            OnlineSubtitleLanguage("bs", "Bosnian"),
            OnlineSubtitleLanguage("pl", "Polish"),
            OnlineSubtitleLanguage("ro", "Romanian"),
            OnlineSubtitleLanguage("el", "Greek"),
            OnlineSubtitleLanguage("tr", "Turkish"),
            OnlineSubtitleLanguage("ar", "Arabic"),
            OnlineSubtitleLanguage("he", "Hebrew"),
            OnlineSubtitleLanguage("uk", "Ukrainian"),
            OnlineSubtitleLanguage("ru", "Russian"),
            OnlineSubtitleLanguage("hi", "Hindi"),
            OnlineSubtitleLanguage("zh", "Chinese"),
            OnlineSubtitleLanguage("ja", "Japanese"),
            OnlineSubtitleLanguage("ko", "Korean"),
        )
    }
}
