/*
 * Abstract base whose single untyped store field holds whatever state the chosen constructor set
 * up: a counter, a result list, an int-keyed cache, or another tree. Each method casts store to
 * the shape it needs. matchesChild walks a child source info tree depth-first and records each
 * match through addResult, which appends to the list. loadItems uses store as a per-context cache
 * of measured rows, and write either writes directly or hands off to store as another tree. So a
 * subclass must be built with the constructor that matches the methods it will call.
 */
package app.lambdas

import keyed.IntMap
import matching.ItemResult
import measuring.MeasurableItem
import output.OutputSink
import runtime.SlotMarker
import sourceinfo.ChildRef
import sourceinfo.ChildSourceInfo
import streams.ValueWriter
import values.EncodedValue
import values.ValueFlags
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/** Shared base class; [store] holds the state chosen by the constructor. */
abstract class BaseSourceTree {
    var store: Any? = null

    constructor() {
        store = null
    }

    constructor(store: Any?) {
        this.store = store
    }

    /**
     * Kind 1 gives a counter starting at 1, and kind 2 gives the list that the default addResult
     * needs. Every other value, including 0 and negatives, gives the IntMap that loadItems needs.
     */
    constructor(kind: Int) {
        store = when (kind) {
            1 -> AtomicInteger(1)
            2 -> ArrayList<Any?>()
            else -> IntMap()
        }
    }

    abstract fun indexOf(childRef: ChildRef): Int
    abstract fun toChildSource(childRef: ChildRef): ChildSourceInfo
    abstract fun canWriteDirectly(output: OutputSink): Boolean

    @Throws(IOException::class)
    abstract fun writeDirect(output: OutputSink)

    /**
     * A raw ChildRef is converted by the subclass's toChildSource, and a ready ChildSourceInfo is
     * returned as is. Anything else, null included, throws IllegalStateException through error.
     */
    open fun resolveChild(currentSourceInfo: Any?): ChildSourceInfo = when (currentSourceInfo) {
        is ChildRef -> toChildSource(currentSourceInfo)
        is ChildSourceInfo -> currentSourceInfo
        else -> error("Unexpected child source info $currentSourceInfo")
    }

    /**
     * Returns at the first match found, depth-first in child order. A match found n levels down
     * calls addResult once per level on the way back up, innermost first, so a leaf matched two
     * levels below this node adds three results.
     */
    open fun matchesChild(
        childIndex: Int,
        sourceInfo: ChildSourceInfo,
        textToSearch: Any?,
    ): Boolean {
        val textRanges = sourceInfo.children()
        // No children means this node is a leaf, so it is either a range or an unconditional
        // match.
        if (textRanges == null) {
            if (sourceInfo.isRange()) {
                val start = sourceInfo.start()
                val end = sourceInfo.end()
                // Match test is half-open, start inclusive and end exclusive, and an empty range
                // matches only its own position. With start 5 and end 8, the values 5, 6 and 7
                // match but 8 does not; with start and end both 5, only 5 matches. A search value
                // that is not an Int never matches a range.
                return if (textToSearch is Int && (start <= textToSearch && textToSearch < end || start == end && start == textToSearch)) {
                    addResult(sourceInfo.index(), sourceInfo, null)
                    true
                } else {
                    false
                }
            }
            // A leaf that is not a range matches any search value and is recorded under the
            // caller's childIndex rather than its own index.
            addResult(childIndex, sourceInfo, null)
            return true
        }
        for (textToSearchNode in textRanges) {
            when (textToSearchNode) {
                is ChildRef -> if (textToSearchNode == textToSearch) {
                    addResult(sourceInfo.index(), sourceInfo, textToSearchNode)
                    return true
                }
                is ChildSourceInfo -> if (matchesChild(childIndex, textToSearchNode, textToSearch)) {
                    addResult(sourceInfo.index(), sourceInfo, textToSearchNode)
                    return true
                }
                else -> error("Unexpected child source info $textToSearchNode")
            }
        }
        return false
    }

    /**
     * Default version keeps only the index and drops sourceInfo and startTagText. It needs store
     * to be the ArrayList made by kind 2, otherwise the cast throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    open fun addResult(childIndex: Int, sourceInfo: ChildSourceInfo, startTagText: Any?) {
        (store as ArrayList<Any?>).add(ItemResult(childIndex, null, null))
    }

    open fun addIfMatches(
        index: Int,
        value: Any?,
        sourceInfo: ChildSourceInfo,
        extra: Any?,
    ) {
        // Only a value equal to SlotMarker.EMPTY produces a result; extra is never read.
        if (value != SlotMarker.EMPTY) return
        addResult(index, sourceInfo, null)
    }

    abstract fun parseValue(flags: ValueFlags, key: ByteArray): EncodedValue

    @Throws(IOException::class)
    abstract fun writeValue(value: EncodedValue, output: ValueWriter)

    @Throws(IOException::class)
    abstract fun readValue(input: EncodedValue): Int

    /**
     * Cached in two levels: store maps each context to its measured list, and
     * source.measurablesCache maps it to the subcomposed rows. A miss on both builds the content
     * from the context's key and content type, subcomposes it, and fills both caches. Store must
     * be the IntMap from the default kind.
     */
    open fun loadItems(source: ItemSource, context: Int, nowMs: Long): List<*> {
        val cache = store as IntMap
        (cache.get(context) as List<*>?)?.let { return it }
        val offsets = source.items
        val batches = source.measurablesCache
        val rows = batches.get(context) as List<*>? ?: run {
            val key = offsets.getKey(context)
            val contentType = offsets.getContentType(context)
            val content = source.contentFactory.getContent(context, key, contentType)
            source.subcomposer.subcompose(key, content).also { batches.set(context, it) }
        }
        // Each subcomposed row must be a MeasurableItem, and all rows are measured with the same
        // nowMs.
        val fresh = rows.map { (it as MeasurableItem).measure(nowMs) }
        cache.set(context, fresh)
        return fresh
    }

    @Throws(IOException::class)
    open fun write(output: OutputSink) {
        // When this tree cannot write to the output, store is treated as the next tree in a chain.
        // Delegation continues until some tree can write directly.
        if (canWriteDirectly(output)) writeDirect(output) else (store as BaseSourceTree).write(output)
    }
}
