package crypto.keys;

import common.ListFactory;

import params.CipherParams;

public final class KeyBlob implements CipherParams {
    public final ByteCopy owner;
    public final int version;
    public final byte[] publicKey;
    public final byte[] extra;

    /**
     * publicKey comes from ListFactory.copyOf(buffer); extra is always null here.
     */
    public KeyBlob(ByteCopy owner, int version, byte[] buffer) {
        this.owner = owner;
        this.publicKey = ListFactory.copyOf(buffer);
        this.version = version;
        this.extra = null;
    }
}
