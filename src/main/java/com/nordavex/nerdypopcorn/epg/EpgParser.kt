package com.nordavex.nerdypopcorn.epg

import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.ParserConfigurationException

import com.nordavex.nerdypopcorn.domain.EpgProgram

import org.xml.sax.SAXException

/**
 * Results reach the caller through callbacks while the stream is read, and IO,
 * parser-configuration or SAX failures propagate as checked exceptions.
 */
interface EpgParser {
    /**
     * Parsira XML stream i emitira programe preko onProgram,
     * a kanale preko onChannel.
     */
    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parse(
        inputStream: InputStream,
        onChannel: (EpgChannel) -> Unit,
        onProgram: (EpgProgram) -> Unit
    ): EpgParseStats

    /**
     * Parsira kanale iz XML streama i emitira ih preko onChannel.
     */
    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parseChannels(inputStream: InputStream, onChannel: (EpgChannel) -> Unit): Int

    /**
     * This overload returns only an Int and delegates to EpgParseHelper.countProgrammes, so
     * channels are not delivered and the stats breakdown is unavailable. New callers should use
     * the three-argument parse to receive EpgParseStats.
     */
    @Deprecated("Koristi parse(): vraća ukupan broj obrađenih, preskočenih i objavljenih programa.")
    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parse(inputStream: InputStream, onProgram: (EpgProgram) -> Unit): Int =
        EpgParseHelper.countProgrammes(this, inputStream, onProgram)
}
