/*
 * Builds the extractor setup for live MPEG-TS playback. One flag set is shared, and one caption
 * format list is shared. The live factory uses both together with constant-bitrate seeking. The
 * multi-view factory takes the live factory's extractors and rebuilds each TsExtractor so that
 * H.264 streams get a reader set up here. Every other stream type still goes to the default
 * payload reader factory.
 */
package com.nordavex.nerdypopcorn.player

import android.net.Uri
import android.util.SparseArray
import androidx.annotation.OptIn
import androidx.media3.common.Format
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.PesReader
import androidx.media3.extractor.ts.TsExtractor
import androidx.media3.extractor.ts.TsPayloadReader
import androidx.media3.common.MimeTypes
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.ts.H264Reader
import androidx.media3.extractor.ts.SeiReader
import java.util.HashMap

/**
 * Empty, so no caption formats are set up front. The same list is passed at every place below that
 * takes caption formats.
 */
internal val nppTransportStreamFallbackCaptionFormats =
    emptyList<Format>()

/**
 * Live IPTV transport streams often start without an IDR frame and lack access unit delimiters, so
 * non-IDR keyframes are accepted and access units are detected from the stream itself.
 */
@OptIn(UnstableApi::class)
internal fun nppTsExtractorFlags(): Int =
    DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES or
        DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS

@OptIn(UnstableApi::class)
internal fun nppLiveMpegTsExtractorsFactory(): DefaultExtractorsFactory =
    DefaultExtractorsFactory().apply {
        // Lets formats without a seek index, such as MP3, ADTS and AMR, seek by assuming a
        // constant bitrate.
        setConstantBitrateSeekingEnabled(true)
        setTsExtractorFlags(nppTsExtractorFlags())
        // Sets the caption formats the TS extractor hands to its SEI readers.
        setTsSubtitleFormats(
            nppTransportStreamFallbackCaptionFormats,
        )
    }

/**
 * The lambda runs each time extractors are requested, so every call builds a new live factory and
 * new extractor instances.
 */
@OptIn(UnstableApi::class)
internal fun nppMultiViewMpegTsExtractorsFactory(): ExtractorsFactory =
    ExtractorsFactory { buildMultiViewExtractors() }

/**
 * Extractors of [nppLiveMpegTsExtractorsFactory], where each [TsExtractor] is replaced
 * by one whose H.264 streams are read with the fallback caption formats.
 */
@OptIn(UnstableApi::class)
private fun buildMultiViewExtractors(): Array<Extractor> {
    val factory = nppLiveMpegTsExtractorsFactory()
    // With an empty URI and no headers, the extractors come back in the factory's default order
    // rather than an order guessed from the content type.
    val baseExtractors = factory.createExtractors(Uri.EMPTY, HashMap())

    return baseExtractors.map { extractor ->
        if (extractor is TsExtractor) {
            // A new payload reader factory per TsExtractor, using the same flags and caption
            // formats as the live factory.
            val payloadReaderFactory =
                DefaultTsPayloadReaderFactory(
                    nppTsExtractorFlags(),
                    nppTransportStreamFallbackCaptionFormats,
                )
            // Subtitles are not parsed during extraction. The adjuster is created with a first
            // sample time of zero.
            TsExtractor(
                1,
                1,
                SubtitleParser.Factory.UNSUPPORTED,
                TimestampAdjuster(0),
                object : TsPayloadReader.Factory {
                    // Initial readers, such as the one for the program association table, come
                    // unchanged from the default factory.
                    override fun createInitialPayloadReaders(): SparseArray<TsPayloadReader> =
                        payloadReaderFactory.createInitialPayloadReaders()

                    override fun createPayloadReader(
                        streamType: Int,
                        esInfo: TsPayloadReader.EsInfo,
                    ): TsPayloadReader? {
                        // Stream type 0x1B is H.264 video.
                        if (streamType == 0x1b) {
                            // The two true arguments turn on the same non-IDR keyframe and
                            // access-unit detection that the shared flags turn on elsewhere.
                            return PesReader(
                                H264Reader(
                                    SeiReader(nppTransportStreamFallbackCaptionFormats, MimeTypes.VIDEO_MP2T),
                                    true,
                                    true,
                                    MimeTypes.VIDEO_MP2T,
                                ),
                            )
                        }
                        // Every other stream type goes to the default factory. A null from it
                        // means that stream gets no reader.
                        return payloadReaderFactory.createPayloadReader(streamType, esInfo)
                    }
                },
                TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES,
            )
        } else {
            // Extractors other than TsExtractor are kept as the live factory built them.
            extractor
        }
    }.toTypedArray()
}
