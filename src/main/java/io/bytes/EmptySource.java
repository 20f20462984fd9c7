/*
 * Byte source that always reports no data and reads 0 bytes.
 */
package io.bytes;

public final class EmptySource extends ByteSource {
    @Override
    public int available() {
        return 0;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public int read(byte[] buf) {
        return 0;
    }

    @Override
    public void skip(int n) {
    }
}
