package crypto.keys;

import params.CipherParams;

public class ByteCopy implements CipherParams {
    public final byte[] bytes;

    public ByteCopy(byte[] input) {
        byte[] dest;
        byte[] src = input;
        int capacity = input.length;
        dest = new byte[capacity];
        this.bytes = dest;
        System.arraycopy(src, 0, dest, 0, capacity);
    }
}
