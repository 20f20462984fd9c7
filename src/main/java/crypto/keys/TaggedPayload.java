package crypto.keys;

import params.CipherParams;

public final class TaggedPayload implements CipherParams {
    public byte[] bytes;
    public CipherParams payload;
}
