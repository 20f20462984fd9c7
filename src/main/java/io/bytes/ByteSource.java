/*
 * Base for sequential byte sources; close does nothing by default.
 */
package io.bytes;

import java.io.Closeable;
import java.io.IOException;

public abstract class ByteSource implements Closeable {
    public long length;

    public abstract int available();
    public abstract boolean hasMore();
    public abstract int read(byte[] buf) throws IOException;
    public abstract void skip(int n);

    @Override
    public void close() {
    }
}
