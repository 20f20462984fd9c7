/*
 * Adapts an SMBJ Buffer to the byte source API, reading raw bytes from it.
 */
package io.bytes;

import java.io.IOException;

import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.protocol.commons.buffer.Buffer.BufferException;

public final class StreamSource extends ByteSource {
    public final Buffer source;

    public StreamSource(Buffer source) {
        this.source = source;
    }

    @Override
    public int available() {
        return source.available();
    }

    @Override
    public boolean hasMore() {
        return source.available() > 0;
    }

    @Override
    public int read(byte[] buf) throws IOException {
        int toRead = buf.length;
        // The read is clamped to what the buffer holds, and a BufferException is rethrown as an
        // IOException that wraps it.
        if (source.available() < buf.length) {
            toRead = source.available();
        }
        try {
            source.readRawBytes(buf, 0, toRead);
            return toRead;
        } catch (BufferException ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public void skip(int n) {
    }
}
