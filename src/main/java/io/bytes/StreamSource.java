package io.bytes;

import java.io.IOException;

import buffers.DataBuffer;
import buffers.DataBufferException;

public final class StreamSource extends ByteSource {
    public final DataBuffer source;

    public StreamSource(DataBuffer source) {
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

    /**
     * Reads at most buf.length bytes, capped by what the buffer reports available; buffer errors
     * surface as IOException with the original as cause.
     */
    @Override
    public int read(byte[] buf) throws IOException {
        int toRead = buf.length;
        if (source.available() < buf.length) {
            toRead = source.available();
        }
        try {
            source.readBytes(buf, toRead);
            return toRead;
        } catch (DataBufferException ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public void skip(int n) {
    }
}
