/*
 * Groups a ByteCopy owner and a version number with a cloned copy of the given buffer as immutable
 * cipher parameters.
 */
package crypto.keys;

import org.bouncycastle.util.Arrays;

import org.bouncycastle.crypto.CipherParameters;

public final class KeyBlob implements CipherParameters {
    public final ByteCopy owner;
    public final int version;
    public final byte[] publicKey;
    public final byte[] extra;

    /**
     * publicKey comes from Arrays.clone(buffer); extra is always null here.
     */
    public KeyBlob(ByteCopy owner, int version, byte[] buffer) {
        this.owner = owner;
        this.publicKey = Arrays.clone(buffer);
        this.version = version;
        this.extra = null;
    }
}
