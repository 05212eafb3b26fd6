/*
 * Encrypts byte arrays with RSA under OAEP encoding, using a public key built from a modulus and
 * an exponent. Every StreamSource member and both the no-argument and byte constructors throw a
 * RuntimeException.
 */
package com.sysavex.crypto;

import org.bouncycastle.crypto.encodings.OAEPEncoding;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import java.math.BigInteger;
import com.thirdparty.io.stream.api.StreamSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Processes buffers with an asymmetric block cipher set up with key
 * parameters built from two big numbers. The stream accessors are stubs.
 */
public class EncryptedStream implements StreamSource {
    private AsymmetricBlockCipher engine;

    private EncryptedStream(BigInteger modulus, BigInteger exponent) {
        // false marks the parameters as a public key, and the engine is initialised here once, for
        // encryption only.
        RSAKeyParameters params = new RSAKeyParameters(false, modulus, exponent);
        engine = new OAEPEncoding(new RSAEngine());
        engine.init(true, params);
    }

    public EncryptedStream(byte[] modulus, byte[] exponent) {
        // new BigInteger(byte[]) reads the bytes as big-endian two's complement, so a leading byte
        // of 0x80 or above gives a negative number unless a zero byte comes first.
        this(new BigInteger(modulus), new BigInteger(exponent));
    }

    public EncryptedStream() throws FileNotFoundException { throw new RuntimeException("Stub!"); }

    private EncryptedStream(byte dec) throws FileNotFoundException { throw new RuntimeException("Stub!"); }

    @Override
    public String getName() { throw new RuntimeException("Stub!"); }

    @Override
    public InputStream openStream() throws IOException { throw new RuntimeException("Stub!"); }

    @Override
    public long getLength() { throw new RuntimeException("Stub!"); }

    public final byte[] encrypt(byte[] input) throws InvalidCipherTextException {
        // Handles a single OAEP block, so processBlock rejects input longer than the engine's
        // input block size.
        return engine.processBlock(input, 0, input.length);
    }
}
