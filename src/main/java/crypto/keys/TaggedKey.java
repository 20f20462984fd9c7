/*
 * Pairs a cloned byte array with an integer tag. Equality requires an equal tag and equal bytes.
 */
package crypto.keys;

import java.util.Arrays;

public final class TaggedKey {
    public final byte[] bytes;
    public final int tag;

    public TaggedKey(byte[] input, int tag) {
        this.bytes = org.bouncycastle.util.Arrays.clone(input);
        this.tag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TaggedKey) {
            TaggedKey other = (TaggedKey) obj;
            if (other.tag == this.tag) {
                byte[] value = other.bytes;
                return Arrays.equals(this.bytes, value);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        byte[] buffer = this.bytes;
        int hash;
        if (buffer == null) {
            hash = 0;
        } else {
            int index = buffer.length;
            hash = index + 1;
            // Mix the bytes from last to first.
            while (--index >= 0) {
                // Bytes are signed, so negative values sign-extend before the XOR. For bytes {1,
                // 2} with tag 0: hash starts at 3, then 3*257^2 = 769, then 769*257^1 = 197632.
                hash = hash * 257 ^ buffer[index];
            }
        }
        return hash ^ this.tag;
    }
}
