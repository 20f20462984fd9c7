/*
 * Static helpers compute an HMACT64 keyed hash, an MD5 digest and an RC4 transform of byte arrays
 * through a caller-supplied SecurityProvider. Each call looks up a new algorithm instance by name,
 * so no state is shared between calls. A provider SecurityException is rethrown as an unchecked
 * exception that carries it as the cause.
 */
package crypto;

import com.hierynomus.ntlm.functions.NtlmFunctions;
import com.hierynomus.security.Cipher;
import com.hierynomus.security.Mac;
import com.hierynomus.security.MessageDigest;
import com.hierynomus.security.SecurityException;
import com.hierynomus.security.SecurityProvider;

import java.nio.charset.Charset;

import kotlin.NoWhenBranchMatchedException;

public abstract class CipherUtils {

    public static final Charset CHARSET = NtlmFunctions.UNICODE;

    /**
     * The parts are fed in order, so the result is the HMAC of their concatenation; passing no
     * parts gives the HMAC of empty input.
     */
    public static byte[] hmac(SecurityProvider crypto, byte[] key, byte[]... data) {
        try {
            Mac mac = crypto.getMac("HMACT64");
            mac.init(key);
            for (byte[] part : data) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (SecurityException e) {
            throw new NoWhenBranchMatchedException(e);
        }
    }

    public static byte[] md5(SecurityProvider crypto, byte[]... data) {
        try {
            MessageDigest md5 = crypto.getDigest("MD5");
            for (byte[] part : data) {
                md5.update(part);
            }
            return md5.digest();
        } catch (SecurityException e) {
            throw new NoWhenBranchMatchedException(e);
        }
    }

    /**
     * The output is always the same length as the input. A missing RC4 registration fails before
     * any work is done.
     */
    public static byte[] rc4(SecurityProvider crypto, byte[] key, byte[] input) {
        byte[] output = new byte[input.length];
        try {
            Cipher cipher = crypto.getCipher("RC4");
            cipher.init(Cipher.CryptMode.ENCRYPT, key);
            // update fills output from index 0 and returns how many bytes it wrote; doFinal then
            // writes any remainder starting at that count.
            int cut = cipher.update(input, 0, input.length, output, 0);
            cipher.doFinal(output, cut);
            return output;
        } catch (SecurityException e) {
            throw new NoWhenBranchMatchedException(e);
        }
    }
}
