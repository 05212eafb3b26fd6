package com.sysavex.crypto;

import android.net.motp.h;

import com.sysavex.security.crypto.AsymmetricBlockCipher;
import com.sysavex.security.crypto.InvalidCipherTextException;
import com.sysavex.security.crypto.engines.RsaEngine;
import com.sysavex.security.crypto.params.RsaKeyParameters;
import com.sysavex.security.math.bigint.BigNumber;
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

    private EncryptedStream(BigNumber key, BigNumber nonce) {
        RsaKeyParameters params = new RsaKeyParameters(false, key, nonce);
        engine = new h(new RsaEngine());
        engine.init(true, params);
    }

    public EncryptedStream(byte[] k, byte[] l) {
        this(new BigNumber(k), new BigNumber(l));
    }

    public EncryptedStream() throws FileNotFoundException { throw new RuntimeException("Stub!"); }

    private EncryptedStream(byte dec) throws FileNotFoundException { throw new RuntimeException("Stub!"); }

    @Override
    public String getName() { throw new RuntimeException("Stub!"); }

    @Override
    public InputStream openStream() throws IOException { throw new RuntimeException("Stub!"); }

    @Override
    public long getLength() { throw new RuntimeException("Stub!"); }

    public final byte[] decrypt(byte[] input) throws InvalidCipherTextException {
        return engine.processBlock(input, 0, input.length);
    }
}
