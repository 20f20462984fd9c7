/*
 * Orders VOD catalog items by a chosen VodCatalogSort and parses the loosely formatted date,
 * rating and runtime strings those orders depend on. sortedForVodCatalog and topForVodCatalog call
 * VodSortKeys.compute, which parses each item once into arrays indexed by its list position, and
 * then sort with the comparator built over those arrays. topForVodCatalog keeps only a bounded
 * heap of the best items. VodCatalogSortKey with compareVodCatalogSortKeys applies the same
 * ordering rules to one standalone key per item. Missing values are marked with null,
 * Long.MIN_VALUE or Double.NEGATIVE_INFINITY, and the date, rating and runtime orders put items
 * that have a value ahead of those without one.
 */
package com.nordavex.nerdypopcorn.util

import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.IdentityHashMap
import java.util.Locale
import java.util.PriorityQueue
import java.util.TimeZone

/**
 * Decides whether VodSortKeys.compute allocates the plain title array. TitleDescending reads its
 * own lowercased array instead, and ProviderOrder compares nothing, so both skip it.
 */
internal val VodCatalogSort.needsTitleKey: Boolean
    get() = when (this) {
        VodCatalogSort.ProviderOrder -> false
        VodCatalogSort.RecentlyAdded -> true
        VodCatalogSort.RecentlyUpdated -> true
        VodCatalogSort.TitleAscending -> true
        VodCatalogSort.TitleDescending -> false
        VodCatalogSort.ReleaseNewest, VodCatalogSort.ReleaseOldest -> true
        VodCatalogSort.Rating, VodCatalogSort.RatingLowest -> true
        VodCatalogSort.Runtime, VodCatalogSort.RuntimeShortest -> true
    }

/**
 * A missing array reads as Double.NEGATIVE_INFINITY, the same marker vodRatingSortValue returns
 * for an absent rating.
 */
private fun DoubleArray?.valueAt(index: Int): Double = this?.get(index) ?: Double.NEGATIVE_INFINITY

/**
 * A missing array reads as Long.MIN_VALUE, the same marker used for an absent runtime or stable
 * item id.
 */
private fun LongArray?.valueAt(index: Int): Long = this?.get(index) ?: Long.MIN_VALUE

private fun Array<Long?>?.valueAt(index: Int): Long? = this?.get(index)

/**
 * Blanks the title of an item without a timestamp. Two undated items then tie on title as well and
 * keep their input order under the stable sort.
 */
internal fun Array<String?>?.titleWhenPresent(index: Int, epochSeconds: Long?): String =
    if (epochSeconds == null) "" else valueAt(index)

private fun Array<String?>?.valueAt(index: Int): String = this?.get(index).orEmpty()

private fun BooleanArray?.valueAt(index: Int): Boolean = this?.get(index) ?: false

/**
 * Reverses natural order. For Booleans, compareDescending(true, false) is -1, so the side holding
 * a value sorts first.
 */
internal fun <T : Comparable<T>> compareDescending(left: T, right: T): Int = right.compareTo(left)

/**
 * The release year field wins; only when it yields nothing is the title itself parsed, for example
 * for a year embedded in the name.
 */
internal fun bestVodReleaseDateSortEpochSeconds(item: VodCatalogItem): Long? =
    vodMetadataDateEpochSecondsOrNull(item.releaseYear) ?: vodMetadataDateEpochSecondsOrNull(item.title)

/**
 * An item never updated falls back to its added time, so it still takes part in the
 * RecentlyUpdated order.
 */
internal fun bestVodUpdatedEpochSeconds(item: VodCatalogItem): Long? =
    item.updatedAtEpochSeconds ?: item.addedAtEpochSeconds

/**
 * Present timestamps come before missing ones, then smaller epochs come first, then titles
 * case-insensitively. With 100 and 200, compareDescending gives 200.compareTo(100) = 1, and
 * negating it returns -1, so 100 comes first. When both are null, both become Long.MAX_VALUE and
 * the blanked titles tie, so the result is 0.
 */
internal fun compareNullableEpochAscending(
    leftEpochSeconds: Long?,
    rightEpochSeconds: Long?,
    leftTitle: String,
    rightTitle: String,
): Int {
    val presence = compareDescending(leftEpochSeconds != null, rightEpochSeconds != null)
    if (presence != 0) return presence
    val value = compareDescending(
        leftEpochSeconds ?: Long.MAX_VALUE,
        rightEpochSeconds ?: Long.MAX_VALUE,
    ) * -1
    if (value != 0) return value
    return String.CASE_INSENSITIVE_ORDER.compare(
        if (leftEpochSeconds == null) "" else leftTitle,
        if (rightEpochSeconds == null) "" else rightTitle,
    )
}

/**
 * Present timestamps come before missing ones, then larger epochs come first, then a larger stable
 * item id, and only then the case-insensitive title. The release sorts omit the ids, so both
 * default to Long.MIN_VALUE and that step always ties.
 */
internal fun compareNullableEpochDescending(
    leftEpochSeconds: Long?,
    rightEpochSeconds: Long?,
    leftTitle: String,
    rightTitle: String,
    leftStableItemId: Long = Long.MIN_VALUE,
    rightStableItemId: Long = Long.MIN_VALUE,
): Int {
    val presence = compareDescending(leftEpochSeconds != null, rightEpochSeconds != null)
    if (presence != 0) return presence
    val value = compareDescending(
        leftEpochSeconds ?: Long.MIN_VALUE,
        rightEpochSeconds ?: Long.MIN_VALUE,
    )
    if (value != 0) return value
    val stableItemId = compareDescending(leftStableItemId, rightStableItemId)
    if (stableItemId != 0) return stableItemId
    return String.CASE_INSENSITIVE_ORDER.compare(leftTitle, rightTitle)
}

/**
 * Standalone counterpart of VodSortKeys.comparator that works on keys built by vodCatalogSortKey
 * for the same sort. A key built for another sort holds default values in the fields read here.
 */
fun compareVodCatalogSortKeys(
    left: VodCatalogSortKey,
    right: VodCatalogSortKey,
    sort: VodCatalogSort,
): Int = when (sort) {
    // Every pair ties, so a stable sort keeps the provider's order.
    VodCatalogSort.ProviderOrder -> 0
    VodCatalogSort.RecentlyAdded ->
        compareNullableEpochDescending(
            leftEpochSeconds = left.addedAtEpochSeconds,
            rightEpochSeconds = right.addedAtEpochSeconds,
            leftTitle = if (left.addedAtEpochSeconds != null) left.title else "",
            rightTitle = if (right.addedAtEpochSeconds != null) right.title else "",
            leftStableItemId = left.stableItemId,
            rightStableItemId = right.stableItemId,
        )
    VodCatalogSort.RecentlyUpdated ->
        compareNullableEpochDescending(
            leftEpochSeconds = left.updatedAtEpochSeconds,
            rightEpochSeconds = right.updatedAtEpochSeconds,
            leftTitle = if (left.updatedAtEpochSeconds != null) left.title else "",
            rightTitle = if (right.updatedAtEpochSeconds != null) right.title else "",
            leftStableItemId = left.stableItemId,
            rightStableItemId = right.stableItemId,
        )
    VodCatalogSort.TitleAscending -> String.CASE_INSENSITIVE_ORDER.compare(left.title, right.title)
    // descendingTitle is already lowercased, so a plain reversed compareTo gives a Z-to-A order
    // that ignores case.
    VodCatalogSort.TitleDescending -> right.descendingTitle.compareTo(left.descendingTitle)
    VodCatalogSort.ReleaseNewest ->
        compareNullableEpochDescending(
            leftEpochSeconds = left.releaseEpochSeconds,
            rightEpochSeconds = right.releaseEpochSeconds,
            leftTitle = if (left.releaseEpochSeconds != null) left.title else "",
            rightTitle = if (right.releaseEpochSeconds != null) right.title else "",
        )
    VodCatalogSort.ReleaseOldest ->
        compareNullableEpochAscending(
            leftEpochSeconds = left.releaseEpochSeconds,
            rightEpochSeconds = right.releaseEpochSeconds,
            leftTitle = if (left.releaseEpochSeconds != null) left.title else "",
            rightTitle = if (right.releaseEpochSeconds != null) right.title else "",
        )
    VodCatalogSort.Rating -> {
        // Unrated items hold Double.NEGATIVE_INFINITY, so a highest-first order puts them last
        // without a separate presence check.
        val ratingComparison = compareDescending(left.rating, right.rating)
        if (ratingComparison != 0) {
            ratingComparison
        } else {
            String.CASE_INSENSITIVE_ORDER.compare(left.title, right.title)
        }
    }
    VodCatalogSort.RatingLowest -> {
        // A presence check is needed here because Double.NEGATIVE_INFINITY would otherwise sort
        // unrated items before every real rating in the ascending order.
        val presence = compareDescending(left.ratingPresent, right.ratingPresent)
        if (presence != 0) {
            presence
        } else {
            val value = left.rating.compareTo(right.rating)
            if (value != 0) value else String.CASE_INSENSITIVE_ORDER.compare(left.title, right.title)
        }
    }
    VodCatalogSort.Runtime -> {
        // An unparsable runtime holds Long.MIN_VALUE, so it falls to the end of the longest-first
        // order.
        val runtimeComparison = compareDescending(left.runtime, right.runtime)
        if (runtimeComparison != 0) {
            runtimeComparison
        } else {
            String.CASE_INSENSITIVE_ORDER.compare(left.title, right.title)
        }
    }
    VodCatalogSort.RuntimeShortest -> {
        // As with RatingLowest, the presence flag keeps Long.MIN_VALUE runtimes at the end instead
        // of the front.
        val presence = compareDescending(left.runtimePresent, right.runtimePresent)
        if (presence != 0) {
            presence
        } else {
            val value = left.runtime.compareTo(right.runtime)
            if (value != 0) value else String.CASE_INSENSITIVE_ORDER.compare(left.title, right.title)
        }
    }
}

// Number of leap years from year 1 through [year] in the proleptic Gregorian calendar.
private fun leapDaysBefore(year: Int): Long =
    year.floorDiv(4).toLong() - year.floorDiv(100) + year.floorDiv(400)

/**
 * Converts an eight-digit YYYYMMDD string to UTC midnight epoch seconds, or null.
 */
private fun parseCompactVodDate(raw: String): Long? {
    return parseCompactVodDateParts(raw)?.let { (year, month, day) ->
        vodDateEpochSeconds(year, month, day)
    }
}

/**
 * Requires exactly eight characters starting with 19 or 20. The split parts must also form a real
 * calendar day: vodDateEpochSeconds rejects a 31st in a 30-day month or the 29th of February
 * outside leap years, and this returns null.
 */
private fun parseCompactVodDateParts(raw: String): Triple<Int, Int, Int>? {
    if (raw.length != 8 || !(raw.startsWith("19") || raw.startsWith("20"))) return null
    val year = raw.substring(0, 4).toIntOrNull() ?: return null
    val month = raw.substring(4, 6).toIntOrNull() ?: return null
    val day = raw.substring(6, 8).toIntOrNull() ?: return null
    return if (vodDateEpochSeconds(year, month, day) != null) Triple(year, month, day) else null
}

/**
 * Strips a leading "the", "a" or "an" followed by whitespace from the display title, so a display
 * title of "The Matrix" sorts as "Matrix". A title that ends up blank falls back to the stable
 * key, so no item sorts on an empty string.
 */
internal fun safeVodSortTitle(item: VodCatalogItem): String =
    toVodSortTitle(item.title).ifBlank { item.stableKey }

/**
 * Returns the receiver itself, not a copy, for ProviderOrder or at most one item. Otherwise keys
 * are parsed once per item rather than on every comparison, and sortedWith is stable, so items
 * that compare equal keep their input order.
 */
fun <T : VodCatalogItem> List<T>.sortedForVodCatalog(sort: VodCatalogSort): List<T> {
    if (sort == VodCatalogSort.ProviderOrder) return this
    if (size <= 1) return this
    val sortKeys = VodSortKeys.compute(this, sort)
    return sortedWith(sortKeys.comparator(sort))
}

/**
 * Rejects zero or negative epochs and any result whose UTC year falls outside 1900 to 2099, and
 * otherwise formats the value as YYYY-MM-DD.
 */
private fun toVodDateLabelOrNull(epochSeconds: Long): String? {
    if (epochSeconds <= 0L) return null
    val calendar = GregorianCalendar(UTC_TIME_ZONE, Locale.US)
    calendar.timeInMillis = epochSeconds * 1_000L
    val year = calendar.get(Calendar.YEAR)
    if (year !in 1900..2099) return null
    val month = calendar.get(Calendar.MONTH) + 1
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    return String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
}

private fun toVodSortTitle(title: String): String =
    LEADING_ARTICLE_REGEX.replace(VodQualityResolver.displayTitle(title), "").trim()

/**
 * Returns the first limit items of the order sortedForVodCatalog would give, without sorting the
 * whole list. It costs about n log(limit) comparisons. For example, with the Rating sort, limit 2
 * and ratings 5, 9, 7: the heap fills with 5 and 9 with 5 at its head, 7 beats 5 and replaces it,
 * and the result is 9 then 7.
 */
fun <T : VodCatalogItem> List<T>.topForVodCatalog(
    sort: VodCatalogSort,
    limit: Int,
): List<T> {
    // A zero or negative limit yields nothing rather than an exception from PriorityQueue's
    // capacity.
    if (limit <= 0) return emptyList()
    if (sort == VodCatalogSort.ProviderOrder) return take(limit)
    if (size <= 1) return take(limit)
    // When every item is kept anyway, a full sort is simpler than the heap.
    if (size <= limit) return sortedForVodCatalog(sort)
    val sortKeys = VodSortKeys.compute(this, sort)
    val comparator = sortKeys.comparator(sort)
    // Reversed order keeps the worst of the selected items at the head, ready to be replaced.
    val selected = PriorityQueue<T>(limit, Comparator { left, right -> comparator.compare(right, left) })
    for (item in this) {
        if (selected.size < limit) {
            selected.add(item)
        } else {
            val worst = selected.peek()
            // Only a strictly better item evicts the head, so on a tie the item seen earlier stays
            // in.
            if (worst != null && comparator.compare(item, worst) < 0) {
                selected.poll()
                selected.add(item)
            }
        }
    }
    // The heap's iteration order is not sorted, so the survivors are sorted once more before
    // returning.
    return selected.toMutableList().sortedWith(comparator)
}

/**
 * Fills only the fields that compareVodCatalogSortKeys reads for this sort, using the same parsers
 * as VodSortKeys.compute. Every other field keeps its default absent value.
 */
fun VodCatalogItem.vodCatalogSortKey(sort: VodCatalogSort): VodCatalogSortKey = when (sort) {
    VodCatalogSort.TitleDescending -> VodCatalogSortKey(
        descendingTitle = safeVodSortTitle(this).lowercase(Locale.US),
    )
    VodCatalogSort.RecentlyAdded -> VodCatalogSortKey(
        title = safeVodSortTitle(this),
        addedAtEpochSeconds = addedAtEpochSeconds,
        stableItemId = vodStableItemIdSortValue(this),
    )
    VodCatalogSort.RecentlyUpdated -> VodCatalogSortKey(
        title = safeVodSortTitle(this),
        updatedAtEpochSeconds = bestVodUpdatedEpochSeconds(this),
        stableItemId = vodStableItemIdSortValue(this),
    )
    VodCatalogSort.TitleAscending -> VodCatalogSortKey(title = safeVodSortTitle(this))
    VodCatalogSort.ReleaseNewest,
    VodCatalogSort.ReleaseOldest,
    -> VodCatalogSortKey(
        title = safeVodSortTitle(this),
        releaseEpochSeconds = bestVodReleaseDateSortEpochSeconds(this),
    )
    VodCatalogSort.Rating,
    VodCatalogSort.RatingLowest,
    -> {
        val rating = vodRatingSortValue(this.rating)
        VodCatalogSortKey(
            title = safeVodSortTitle(this),
            rating = rating,
            ratingPresent = rating != Double.NEGATIVE_INFINITY,
        )
    }
    VodCatalogSort.Runtime,
    VodCatalogSort.RuntimeShortest,
    -> {
        val runtimeMinutes = vodRuntimeSortValue(duration)
        VodCatalogSortKey(
            title = safeVodSortTitle(this),
            runtime = runtimeMinutes,
            runtimePresent = runtimeMinutes != Long.MIN_VALUE,
        )
    }
    VodCatalogSort.ProviderOrder -> VodCatalogSortKey()
}

/**
 * Fails fast on ranges, then relies on a non-lenient calendar to reject impossible days. Reading
 * timeInMillis throws for them, and runCatching turns that into null. Clearing first zeroes the
 * time fields, so the result is UTC midnight.
 */
private fun vodDateEpochSeconds(year: Int, month: Int, day: Int): Long? {
    if (year !in 1900..2099 || month !in 1..12 || day !in 1..31) return null
    val calendar = GregorianCalendar(UTC_TIME_ZONE, Locale.US).apply {
        isLenient = false
        clear()
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month - 1)
        set(Calendar.DAY_OF_MONTH, day)
    }
    return runCatching { calendar.timeInMillis / 1_000L }.getOrNull()
}

/**
 * Tries, in order: a separated year-month-day date, an eight-digit compact date, a whole number
 * taken as an epoch, and a 10 to 13 digit run found inside the text. The first that yields a valid
 * label wins. Unlike vodReleaseDateLabelOrYear, a bare year never produces a label.
 */
fun vodFullDateLabelOrNull(raw: String?): String? {
    val cleaned = VodDescriptionResolver.normalize(raw) ?: return null

    VOD_DATE_REGEX.find(cleaned)?.let { match ->
        val year = match.groupValues[1].toIntOrNull()
        val month = match.groupValues[2].toIntOrNull()
        val day = match.groupValues[3].toIntOrNull()
        // A match that is not a real calendar day falls through to the next pattern instead of
        // returning.
        if (year != null && month != null && day != null && vodDateEpochSeconds(year, month, day) != null) {
            return String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
        }
    }

    parseCompactVodDateParts(cleaned)?.let { (year, month, day) ->
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
    }

    val epochSeconds = cleaned.toLongOrNull()
    // Four-digit numbers are excluded because a bare year read as epoch seconds would land in 1970
    // and produce a misleading full date.
    if (epochSeconds != null && cleaned.length != 4) {
        // Values above 9_999_999_999 are taken as milliseconds, so 1700000000000 becomes
        // 1700000000 seconds before formatting.
        toVodDateLabelOrNull(if (epochSeconds > 9_999_999_999L) epochSeconds / 1_000L else epochSeconds)?.let { return it }
    }

    VOD_TIMESTAMP_REGEX.find(cleaned)?.value?.toLongOrNull()?.let { timestamp ->
        toVodDateLabelOrNull(if (timestamp > 9_999_999_999L) timestamp / 1_000L else timestamp)?.let { return it }
    }

    return null
}

/**
 * Returns epoch seconds for sorting. Any all-digit string returns from the first block: a compact
 * YYYYMMDD date, then a 4-digit year from 1900 to 2099 as the start of that year in UTC, otherwise
 * the number itself as seconds, or as milliseconds divided by 1000 above 9_999_999_999.
 * Non-numeric text tries a separated date, then an embedded timestamp, then a 19xx or 20xx year.
 */
fun vodMetadataDateEpochSecondsOrNull(raw: String?): Long? {
    val cleaned = VodDescriptionResolver.normalize(raw) ?: return null
    cleaned.toLongOrNull()?.let { value ->
        parseCompactVodDate(cleaned)?.let { return it }
        if (cleaned.length == 4 && value in 1900L..2099L) return vodYearStartEpochSeconds(value.toInt())
        return if (value > 9_999_999_999L) value / 1_000L else value
    }

    VOD_DATE_REGEX.find(cleaned)?.let { match ->
        val year = match.groupValues[1].toIntOrNull() ?: return@let
        val month = match.groupValues[2].toIntOrNull() ?: return@let
        val day = match.groupValues[3].toIntOrNull() ?: return@let
        return vodDateEpochSeconds(year, month, day)
    }

    VOD_TIMESTAMP_REGEX.find(cleaned)?.value?.toLongOrNull()?.let { timestamp ->
        return if (timestamp > 9_999_999_999L) timestamp / 1_000L else timestamp
    }

    // VOD_YEAR_REGEX only matches 19xx and 20xx, so vodYearStartEpochSeconds always has an
    // in-range year here.
    VOD_YEAR_REGEX.find(cleaned)?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { year ->
        return vodYearStartEpochSeconds(year)
    }

    return null
}

/**
 * Takes the first integer or decimal in the text, so "7.5/10" gives 7.5. Text without digits, or
 * null, gives Double.NEGATIVE_INFINITY, which callers treat as "no rating". A rating of 0 still
 * counts as present.
 */
internal fun vodRatingSortValue(raw: String?): Double =
    raw?.let { value -> VOD_RATING_REGEX.find(value)?.value?.toDoubleOrNull() }
        ?: Double.NEGATIVE_INFINITY

/**
 * Same cascade as vodFullDateLabelOrNull, but a whole-number 4-digit year from 1900 to 2099 is
 * returned as the year alone, and a year found inside free text is the last fallback.
 */
fun vodReleaseDateLabelOrYear(raw: String?): String? {
    val cleaned = VodDescriptionResolver.normalize(raw) ?: return null

    VOD_DATE_REGEX.find(cleaned)?.let { match ->
        val year = match.groupValues[1].toIntOrNull()
        val month = match.groupValues[2].toIntOrNull()
        val day = match.groupValues[3].toIntOrNull()
        if (year != null && month != null && day != null && vodDateEpochSeconds(year, month, day) != null) {
            return String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
        }
    }

    parseCompactVodDateParts(cleaned)?.let { (year, month, day) ->
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
    }

    cleaned.toLongOrNull()?.let { epoch ->
        if (cleaned.length == 4 && epoch in 1900L..2099L) return cleaned
        toVodDateLabelOrNull(if (epoch > 9_999_999_999L) epoch / 1_000L else epoch)?.let { return it }
    }

    VOD_TIMESTAMP_REGEX.find(cleaned)?.value?.toLongOrNull()?.let { timestamp ->
        toVodDateLabelOrNull(if (timestamp > 9_999_999_999L) timestamp / 1_000L else timestamp)?.let { return it }
    }

    VOD_YEAR_REGEX.find(cleaned)?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { year ->
        if (year in 1900..2099) return year.toString()
    }

    return null
}

/**
 * Colon forms are folded in base 60 into minutes: "1:30" gives 90, and "1:30:00" also gives 90,
 * with the trailing seconds part dropped. Parts that are not numbers are dropped before folding.
 * An unparsable value gives Long.MIN_VALUE.
 */
internal fun vodRuntimeSortValue(raw: String?): Long {
    // Text is lowercased first so the h and m unit patterns match any case.
    val value = raw?.lowercase(Locale.US) ?: return Long.MIN_VALUE
    if (':' in value) {
        // Non-numeric parts are discarded. If fewer than two numbers remain, parsing moves on to
        // the unit patterns below.
        val parts = value.split(':').mapNotNull { it.trim().toLongOrNull() }
        if (parts.size >= 2) {
            val folded = parts.fold(0L) { total, part -> total * 60L + part }
            return if (parts.size >= 3) folded / 60L else folded
        }
    }
    // The minutes group is optional, and an unmatched group reads as an empty string and counts as
    // 0, so "2h" gives 120 and "1 hour 20" gives 80.
    VOD_RUNTIME_HOUR_MINUTES_REGEX.find(value)?.let { match ->
        val hours = match.groupValues.getOrNull(1)?.toLongOrNull() ?: 0L
        val minutes = match.groupValues.getOrNull(2)?.toLongOrNull() ?: 0L
        return hours * 60L + minutes
    }
    VOD_RUNTIME_MINUTES_REGEX.find(value)?.groupValues?.getOrNull(1)?.toLongOrNull()?.let { return it }
    // A bare number above 1000 is taken as seconds, so 5400 gives 90, while 95 stays 95 minutes.
    VOD_RUNTIME_NUMBER_REGEX.find(value)?.value?.toLongOrNull()?.let { number ->
        return if (number > 1_000L) number / 60L else number
    }
    return Long.MIN_VALUE
}

/**
 * Parses the part of the stable key after its last '-', so a key ending in "-123" gives 123. A key
 * without '-' is parsed whole. A non-numeric value gives Long.MIN_VALUE, which sorts last in the
 * descending id tiebreak.
 */
internal fun vodStableItemIdSortValue(item: VodCatalogItem): Long =
    item.stableKey.substringAfterLast('-').toLongOrNull() ?: Long.MIN_VALUE

/**
 * Counts 365 days per year since 1970 plus the leap days in between, then converts to seconds. For
 * 2000: leapDaysBefore(1999) = 484 and leapDaysBefore(1969) = 477, so (30 * 365 + 7) * 86400 =
 * 946684800.
 */
private fun vodYearStartEpochSeconds(year: Int): Long? {
    if (year !in 1900..2099) return null
    return ((year - 1970) * 365L + leapDaysBefore(year - 1) - leapDaysBefore(1969)) * 86_400L
}

/**
 * Holds one slot per source position in parallel arrays. Only the arrays the chosen sort reads are
 * allocated; the others stay null and read through valueAt as absent. Items are found by identity,
 * so equal but distinct data objects keep separate slots. The comparator must only receive items
 * from the list passed to compute, because getValue throws for anything else.
 */
internal class VodSortKeys private constructor(
    private val indexes: IdentityHashMap<VodCatalogItem, Int>,
    private val titleKeys: Array<String?>?,
    private val descendingTitleKeys: Array<String?>?,
    private val addedAtKeys: Array<Long?>?,
    private val updatedOrAddedKeys: Array<Long?>?,
    private val releaseKeys: Array<Long?>?,
    private val ratingKeys: DoubleArray?,
    private val ratingPresenceKeys: BooleanArray?,
    private val runtimeKeys: LongArray?,
    private val runtimePresenceKeys: BooleanArray?,
    private val stableItemIdKeys: LongArray?,
) {
    /**
     * Ranks items exactly as compareVodCatalogSortKeys ranks their keys, but reads precomputed
     * array slots instead of building key objects.
     */
    fun comparator(sort: VodCatalogSort): Comparator<VodCatalogItem> =
        Comparator { left, right ->
            val leftIndex = indexes.getValue(left)
            val rightIndex = indexes.getValue(right)
            when (sort) {
                VodCatalogSort.ProviderOrder -> 0
                VodCatalogSort.RecentlyAdded -> {
                    val leftEpoch = addedAtKeys.valueAt(leftIndex)
                    val rightEpoch = addedAtKeys.valueAt(rightIndex)
                    compareNullableEpochDescending(
                        leftEpochSeconds = leftEpoch,
                        rightEpochSeconds = rightEpoch,
                        leftTitle = titleKeys.titleWhenPresent(leftIndex, leftEpoch),
                        rightTitle = titleKeys.titleWhenPresent(rightIndex, rightEpoch),
                        leftStableItemId = stableItemIdKeys.valueAt(leftIndex),
                        rightStableItemId = stableItemIdKeys.valueAt(rightIndex),
                    )
                }
                VodCatalogSort.RecentlyUpdated -> {
                    val leftEpoch = updatedOrAddedKeys.valueAt(leftIndex)
                    val rightEpoch = updatedOrAddedKeys.valueAt(rightIndex)
                    compareNullableEpochDescending(
                        leftEpochSeconds = leftEpoch,
                        rightEpochSeconds = rightEpoch,
                        leftTitle = titleKeys.titleWhenPresent(leftIndex, leftEpoch),
                        rightTitle = titleKeys.titleWhenPresent(rightIndex, rightEpoch),
                        leftStableItemId = stableItemIdKeys.valueAt(leftIndex),
                        rightStableItemId = stableItemIdKeys.valueAt(rightIndex),
                    )
                }
                VodCatalogSort.TitleAscending ->
                    String.CASE_INSENSITIVE_ORDER.compare(
                        titleKeys.valueAt(leftIndex),
                        titleKeys.valueAt(rightIndex),
                    )
                VodCatalogSort.TitleDescending ->
                    descendingTitleKeys.valueAt(rightIndex).compareTo(descendingTitleKeys.valueAt(leftIndex))
                VodCatalogSort.ReleaseNewest -> {
                    val leftEpoch = releaseKeys.valueAt(leftIndex)
                    val rightEpoch = releaseKeys.valueAt(rightIndex)
                    compareNullableEpochDescending(
                        leftEpochSeconds = leftEpoch,
                        rightEpochSeconds = rightEpoch,
                        leftTitle = titleKeys.titleWhenPresent(leftIndex, leftEpoch),
                        rightTitle = titleKeys.titleWhenPresent(rightIndex, rightEpoch),
                    )
                }
                VodCatalogSort.ReleaseOldest -> {
                    val leftEpoch = releaseKeys.valueAt(leftIndex)
                    val rightEpoch = releaseKeys.valueAt(rightIndex)
                    compareNullableEpochAscending(
                        leftEpochSeconds = leftEpoch,
                        rightEpochSeconds = rightEpoch,
                        leftTitle = titleKeys.titleWhenPresent(leftIndex, leftEpoch),
                        rightTitle = titleKeys.titleWhenPresent(rightIndex, rightEpoch),
                    )
                }
                VodCatalogSort.Rating -> {
                    // The comparison sign is flipped to get highest first. Unrated items hold
                    // Double.NEGATIVE_INFINITY and so sink to the end with no presence check.
                    val ratingComparison = ratingKeys.valueAt(leftIndex)
                        .compareTo(ratingKeys.valueAt(rightIndex))
                        .let { comparison -> if (comparison > 0) -1 else if (comparison < 0) 1 else 0 }
                    if (ratingComparison != 0) {
                        ratingComparison
                    } else {
                        String.CASE_INSENSITIVE_ORDER.compare(
                            titleKeys.valueAt(leftIndex),
                            titleKeys.valueAt(rightIndex),
                        )
                    }
                }
                VodCatalogSort.RatingLowest -> {
                    // Unlike Rating, this ascending order needs the presence flags so unrated
                    // items go last instead of first.
                    val leftPresent = ratingPresenceKeys.valueAt(leftIndex)
                    val rightPresent = ratingPresenceKeys.valueAt(rightIndex)
                    when {
                        leftPresent && !rightPresent -> -1
                        !leftPresent && rightPresent -> 1
                        else -> {
                            val value = ratingKeys.valueAt(leftIndex).compareTo(ratingKeys.valueAt(rightIndex))
                            if (value != 0) {
                                value
                            } else {
                                String.CASE_INSENSITIVE_ORDER.compare(
                                    titleKeys.valueAt(leftIndex),
                                    titleKeys.valueAt(rightIndex),
                                )
                            }
                        }
                    }
                }
                VodCatalogSort.Runtime -> {
                    // Flipped like Rating, so the longest runtime comes first and unparsed
                    // runtimes, at Long.MIN_VALUE, come last.
                    val runtimeComparison = runtimeKeys.valueAt(leftIndex)
                        .compareTo(runtimeKeys.valueAt(rightIndex))
                        .let { comparison -> if (comparison > 0) -1 else if (comparison < 0) 1 else 0 }
                    if (runtimeComparison != 0) {
                        runtimeComparison
                    } else {
                        String.CASE_INSENSITIVE_ORDER.compare(
                            titleKeys.valueAt(leftIndex),
                            titleKeys.valueAt(rightIndex),
                        )
                    }
                }
                VodCatalogSort.RuntimeShortest -> {
                    val leftPresent = runtimePresenceKeys.valueAt(leftIndex)
                    val rightPresent = runtimePresenceKeys.valueAt(rightIndex)
                    when {
                        leftPresent && !rightPresent -> -1
                        !leftPresent && rightPresent -> 1
                        else -> {
                            val value = runtimeKeys.valueAt(leftIndex).compareTo(runtimeKeys.valueAt(rightIndex))
                            if (value != 0) {
                                value
                            } else {
                                String.CASE_INSENSITIVE_ORDER.compare(
                                    titleKeys.valueAt(leftIndex),
                                    titleKeys.valueAt(rightIndex),
                                )
                            }
                        }
                    }
                }
            }
        }

    companion object {
        /**
         * Makes a single pass over the source, parsing each item's fields once, so comparisons
         * during sorting are plain array reads. When the same instance appears twice, the later
         * position overwrites the index, and since both entries hold identical keys the order is
         * unaffected.
         */
        fun compute(
            source: List<VodCatalogItem>,
            sort: VodCatalogSort,
        ): VodSortKeys {
            val size = source.size
            val usesRating = sort == VodCatalogSort.Rating || sort == VodCatalogSort.RatingLowest
            val usesRuntime = sort == VodCatalogSort.Runtime || sort == VodCatalogSort.RuntimeShortest
            // Arrays for the fields the chosen sort never reads stay null, so their parsers are
            // never run.
            val titleKeys = if (sort.needsTitleKey) arrayOfNulls<String>(size) else null
            val descendingTitleKeys = if (sort == VodCatalogSort.TitleDescending) arrayOfNulls<String>(size) else null
            val addedAtKeys = if (sort == VodCatalogSort.RecentlyAdded) arrayOfNulls<Long>(size) else null
            val updatedOrAddedKeys = if (sort == VodCatalogSort.RecentlyUpdated) arrayOfNulls<Long>(size) else null
            val releaseKeys = if (sort == VodCatalogSort.ReleaseNewest || sort == VodCatalogSort.ReleaseOldest) {
                arrayOfNulls<Long>(size)
            } else {
                null
            }
            val ratingKeys = if (usesRating) DoubleArray(size) else null
            val ratingPresenceKeys = if (usesRating) BooleanArray(size) else null
            val runtimeKeys = if (usesRuntime) LongArray(size) else null
            val runtimePresenceKeys = if (usesRuntime) BooleanArray(size) else null
            val stableItemIdKeys = if (sort == VodCatalogSort.RecentlyAdded || sort == VodCatalogSort.RecentlyUpdated) {
                LongArray(size)
            } else {
                null
            }
            val indexes = IdentityHashMap<VodCatalogItem, Int>(size)
            source.forEachIndexed { index, item ->
                indexes[item] = index
                titleKeys?.set(index, safeVodSortTitle(item))
                descendingTitleKeys?.set(index, safeVodSortTitle(item).lowercase(Locale.US))
                addedAtKeys?.set(index, item.addedAtEpochSeconds)
                updatedOrAddedKeys?.set(index, bestVodUpdatedEpochSeconds(item))
                releaseKeys?.set(index, bestVodReleaseDateSortEpochSeconds(item))
                stableItemIdKeys?.set(index, vodStableItemIdSortValue(item))
                if (ratingKeys != null && ratingPresenceKeys != null) {
                    val ratingSortValue = vodRatingSortValue(item.rating)
                    ratingKeys[index] = ratingSortValue
                    ratingPresenceKeys[index] = ratingSortValue != Double.NEGATIVE_INFINITY
                }
                if (runtimeKeys != null && runtimePresenceKeys != null) {
                    val runtimeSortValue = vodRuntimeSortValue(item.duration)
                    runtimeKeys[index] = runtimeSortValue
                    runtimePresenceKeys[index] = runtimeSortValue != Long.MIN_VALUE
                }
            }
            return VodSortKeys(
                indexes,
                titleKeys,
                descendingTitleKeys,
                addedAtKeys,
                updatedOrAddedKeys,
                releaseKeys,
                ratingKeys,
                ratingPresenceKeys,
                runtimeKeys,
                runtimePresenceKeys,
                stableItemIdKeys,
            )
        }
    }
}

/**
 * Requires whitespace after the article, so titles such as "Alien" or "Annie" are not shortened.
 */
private val LEADING_ARTICLE_REGEX = Regex("^\\s*(?:the|a|an)\\s+", RegexOption.IGNORE_CASE)

/**
 * Matches a 19xx or 20xx year followed by a one- or two-digit month and day, separated by '-', '/'
 * or '.'.
 */
private val VOD_DATE_REGEX = Regex("\\b((?:19|20)\\d{2})[-/.](\\d{1,2})[-/.](\\d{1,2})\\b")

/**
 * Matches the first run of 10 to 13 digits, covering epoch seconds and epoch milliseconds.
 */
private val VOD_TIMESTAMP_REGEX = Regex("\\d{10,13}")

private val VOD_YEAR_REGEX = Regex("\\b((?:19|20)\\d{2})\\b")

/**
 * Matches the first integer or decimal, ignoring any scale written after it.
 */
private val VOD_RATING_REGEX = Regex("\\d+(?:\\.\\d+)?")

/**
 * Captures hours in group 1 and optional trailing minutes in group 2, accepting "h", "hour" or
 * "hours".
 */
private val VOD_RUNTIME_HOUR_MINUTES_REGEX = Regex("(\\d+)\\s*h(?:ours?)?\\s*(\\d+)?")

/**
 * Captures minutes followed by "m", "min", "minute" or "minutes".
 */
private val VOD_RUNTIME_MINUTES_REGEX = Regex("(\\d+)\\s*m(?:in(?:utes?)?)?")

private val VOD_RUNTIME_NUMBER_REGEX = Regex("\\d+")

/**
 * All parsing and formatting uses UTC so that a date maps to the same epoch whatever the device's
 * zone.
 */
private val UTC_TIME_ZONE: TimeZone = TimeZone.getTimeZone("UTC")

/**
 * The default values equal the absent markers used by the array path, so a key built for one sort
 * reads as "no value" in the fields of any other sort.
 */
data class VodCatalogSortKey(
    val title: String = "",
    val descendingTitle: String = "",
    val addedAtEpochSeconds: Long? = null,
    val updatedAtEpochSeconds: Long? = null,
    val releaseEpochSeconds: Long? = null,
    val stableItemId: Long = Long.MIN_VALUE,
    val rating: Double = Double.NEGATIVE_INFINITY,
    val ratingPresent: Boolean = false,
    val runtime: Long = Long.MIN_VALUE,
    val runtimePresent: Boolean = false,
)
