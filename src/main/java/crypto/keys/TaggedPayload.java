/*
 * Mutable pair of a byte array and nested cipher parameters, both assigned directly.
 */
package crypto.keys;

import org.bouncycastle.crypto.CipherParameters;

public final class TaggedPayload implements CipherParameters {
    public byte[] bytes;
    public CipherParameters payload;
}
