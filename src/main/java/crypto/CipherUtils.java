package crypto;

import blocks.BlockState;

import cryptoapi.CryptoException;
import cryptoapi.MacAlgorithm;

import engines.CipherEngine;
import engines.CipherRegistry;
import engines.DigestEngine;

import java.nio.charset.Charset;

import providers.CharsetHolder;
import providers.CipherFactory;

import security.CryptoProvider;

import streams.NoWhenBranchException;
import streams.StreamException;
import streams.StreamOutput;

/**
 * Helpers for HMAC, MD5 and RC4. Crypto failures are rethrown as unchecked exceptions.
 */
public abstract class CipherUtils {

    public static final Charset CHARSET = CharsetHolder.DEFAULT;

    /**
     * Each data array is fed to the MAC in argument order, so the order changes the result.
     */
    public static byte[] hmac(CryptoProvider crypto, byte[] key, byte[]... data) {
        try {
            // Forces a NullPointerException when crypto is null, even though the provider is not
            // otherwise used.
            crypto.getClass();
            MacAlgorithm mac = CryptoProvider.getMac("HMACT64");
            mac.init(key);
            for (byte[] part : data) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (CryptoException e) {
            throw new NoWhenBranchException(e);
        }
    }

    public static byte[] md5(CryptoProvider crypto, byte[]... data) {
        try {
            if (false) {
                throw ((CryptoException) null);
            }
            crypto.getClass();
            DigestEngine md5 = new DigestEngine("MD5");
            for (byte[] part : data) {
                md5.update(part);
            }
            return md5.digest();
        } catch (CryptoException e) {
            throw new NoWhenBranchException(e);
        }
    }

    /**
     * The output is always the same length as the input. A missing RC4 registration fails with
     * IllegalArgumentException before any work is done.
     */
    public static byte[] rc4(CryptoProvider crypto, byte[] key, byte[] input) {
        byte[] output = new byte[input.length];
        try {
            crypto.getClass();
            CipherFactory cipherFactory = (CipherFactory) CipherRegistry.ciphers.get("RC4");
            if (cipherFactory == null) {
                throw new IllegalArgumentException("Unknown Cipher RC4");
            }
            CipherEngine engine = (CipherEngine) cipherFactory.create();
            engine.init(key);
            int cut = engine.process(input.length, input, output);
            // Kind 0 engines flush the processed bytes through the stream writer. All other kinds
            // finish their block buffer.
            switch (engine.kind) {
                case 0:
                    try {
                        if (false) {
                            throw ((StreamException) null);
                        }
                        ((StreamOutput) engine.impl).write(output, cut);
                        break;
                    } catch (StreamException e) {
                        throw new CryptoException(e);
                    }
                default:
                    BlockState blockState = (BlockState) engine.impl;
                    blockState.finish(blockState.buffer);
            }
            return output;
        } catch (CryptoException e) {
            throw new NoWhenBranchException(e);
        }
    }
}
