/*
 * Formats clock times by the user's 12- or 24-hour preference, which reaches composables through a
 * static composition local that defaults to 12-hour. The preference selects a SimpleDateFormat
 * pattern, optionally prefixed by a date pattern, used for one-off formatting and for a remembered
 * formatter. Text that already holds 12-hour times can be rewritten to 24-hour.
 */
package com.nordavex.nerdypopcorn.ui.time

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import com.nordavex.nerdypopcorn.settings.TimeFormatPreference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

val LocalTimeFormatPreference = staticCompositionLocalOf { TimeFormatPreference.TwelveHour }

/**
 * Matches only times followed by an AM or PM suffix in either case, with optional space before it.
 */
private val TWELVE_HOUR_TIME_REGEX = Regex("\\b(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])\\b")

internal fun TimeFormatPreference.clockPattern(): String =
    when (this) {
        TimeFormatPreference.TwelveHour -> "h:mm a"
        TimeFormatPreference.TwentyFourHour -> "HH:mm"
    }

internal fun TimeFormatPreference.dateTimePattern(
    datePattern: String,
): String = "$datePattern ${clockPattern()}"

internal fun formatAppTime(
    timeMillis: Long,
    preference: TimeFormatPreference,
    locale: Locale = Locale.getDefault(),
): String = SimpleDateFormat(preference.clockPattern(), locale).format(Date(timeMillis))

@Composable
internal fun rememberAppTimeFormatter(
    datePattern: String? = null,
    locale: Locale = Locale.getDefault(),
): SimpleDateFormat {
    val preference = LocalTimeFormatPreference.current
    val pattern = datePattern?.let { preference.dateTimePattern(it) } ?: preference.clockPattern()
    // Keying on every pattern input builds a new formatter when the preference or locale changes.
    return remember(preference, locale, pattern) {
        SimpleDateFormat(pattern, locale)
    }
}

/** Rewrites 12-hour times such as "3:05 PM" in this text as 24-hour times unless 12-hour is preferred. */
internal fun String.withTimeFormat(preference: TimeFormatPreference): String =
    if (preference == TimeFormatPreference.TwelveHour) {
        this
    } else {
        TWELVE_HOUR_TIME_REGEX.replace(this) { match ->
            val hour = match.groupValues[1].toIntOrNull() ?: return@replace match.value
            val minute = match.groupValues[2]
            val meridiem = match.groupValues[3].uppercase(Locale.US)
            // For example, "12:30 AM" gives 0, "3:05 PM" gives 15, and "12:10 PM" stays 12.
            val hour24 = when {
                meridiem == "AM" && hour == 12 -> 0
                meridiem == "PM" && hour != 12 -> hour + 12
                else -> hour
            }
            // Pads single-digit hours, so "9:05 am" becomes "09:05".
            String.format(Locale.US, "%02d:%s", hour24, minute)
        }
    }
