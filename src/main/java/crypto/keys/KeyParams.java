/*
 * Immutable group of generator, order and prime plus an attached TaggedKey, used as cipher
 * parameters.
 */
package crypto.keys;

import org.bouncycastle.crypto.CipherParameters;

public final class KeyParams implements CipherParameters {
    public final java.math.BigInteger generator;
    public final java.math.BigInteger order;
    public final TaggedKey key;
    public final java.math.BigInteger prime;

    public KeyParams(java.math.BigInteger generator, java.math.BigInteger order, java.math.BigInteger prime, TaggedKey key) {
        this.prime = prime;
        this.generator = generator;
        this.order = order;
        this.key = key;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof KeyParams)) {
            return false;
        }
        KeyParams other = (KeyParams) obj;
        // Equality and hashing use only generator, order and prime, so two instances with
        // different keys still compare equal. All three values must be non-null.
        return other.generator.equals(this.generator)
                && other.order.equals(this.order)
                && other.prime.equals(this.prime);
    }

    @Override
    public int hashCode() {
        return this.generator.hashCode() ^ this.order.hashCode() ^ this.prime.hashCode();
    }
}
