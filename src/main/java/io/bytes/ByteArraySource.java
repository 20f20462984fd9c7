/*
 * Reads from a window of a byte array that starts at position and is remaining bytes long. Each
 * read moves the window forward. The length field is stored as given and is not tied to remaining.
 */
package io.bytes;

public final class ByteArraySource extends ByteSource {
    public final byte[] data;
    public int       remaining;
    public int       position;

    public ByteArraySource(long length, byte[] data, int position, int remaining) {
        this.data      = data;
        this.length    = length;
        this.position  = position;
        this.remaining = remaining;
    }

    @Override
    public int available() {
        return remaining;
    }

    @Override
    public boolean hasMore() {
        return remaining > 0;
    }

    @Override
    public int read(byte[] buf) {
        // The copy is clamped to what is left. With remaining 5 and an 8-byte buffer, 5 bytes are
        // copied, remaining becomes 0 and hasMore turns false.
        int count = buf.length;
        if (count > remaining) {
            count = remaining;
        }
        System.arraycopy(data, position, buf, 0, count);
        position  += count;
        remaining -= count;
        return count;
    }

    @Override
    public void skip(int n) {
    }
}
