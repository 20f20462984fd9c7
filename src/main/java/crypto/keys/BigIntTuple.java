/*
 * Mutable holder of three BigIntegers used as cipher parameters. Value equality and hashing treat
 * step as optional, but upper and lower bounds are required.
 */
package crypto.keys;

import org.bouncycastle.crypto.CipherParameters;

public final class BigIntTuple implements CipherParameters {
    public java.math.BigInteger upperBound;
    public java.math.BigInteger lowerBound;
    public java.math.BigInteger step;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BigIntTuple)) {
            return false;
        }
        BigIntTuple other = (BigIntTuple) obj;
        java.math.BigInteger otherStep = other.step;
        java.math.BigInteger step = this.step;
        // Step matches when both are null or both are equal. Lower and upper bounds are compared
        // with equals and must be non-null on the other tuple.
        if (step != null) {
            if (!step.equals(otherStep)) {
                return false;
            }
        } else if (otherStep != null) {
            return false;
        }
        return other.lowerBound.equals(this.lowerBound)
                && other.upperBound.equals(this.upperBound);
    }

    @Override
    public int hashCode() {
        return this.lowerBound.hashCode() ^ this.upperBound.hashCode() ^ ((this.step != null) ? this.step.hashCode() : 0);
    }
}
