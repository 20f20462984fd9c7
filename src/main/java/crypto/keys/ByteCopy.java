/*
 * Wraps a private copy of a byte array as cipher parameters.
 */
package crypto.keys;

import org.bouncycastle.crypto.CipherParameters;

public class ByteCopy implements CipherParameters {
    public final byte[] bytes;

    public ByteCopy(byte[] input) {
        byte[] dest;
        byte[] src = input;
        // Later changes to the caller's array do not affect bytes, and a null input throws on the
        // length read.
        int capacity = input.length;
        dest = new byte[capacity];
        this.bytes = dest;
        System.arraycopy(src, 0, dest, 0, capacity);
    }
}
