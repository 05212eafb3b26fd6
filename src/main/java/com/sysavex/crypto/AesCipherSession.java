/*
 * Wraps an AES engine in a BufferedBlockCipher to encrypt or decrypt whole buffers in one call.
 * The key and the optional IV are set first, and selectMode builds the buffered cipher. encrypt
 * and decrypt then re-initialise that cipher from the stored key and IV on every call, so calls
 * can repeat with the same parameters.
 */
package com.sysavex.crypto;

import org.bouncycastle.crypto.modes.CBCBlockCipher;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

/**
 * Buffered AES session keyed by a byte[] and a mode string (ECB or CBC).
 */
public final class AesCipherSession {
    private static String ECB_MODE = "AES-ECB";
    private static String CBC_MODE = "AES-CBC";

    private AESEngine blockCipher = null;
    private BufferedBlockCipher bufferedCipher = null;
    private KeyParameter params = null;
    private byte[] iv = null;
    /**
     * Set by encrypt and decrypt. In decrypt it holds the processBytes count plus the doFinal
     * count, which is the number of valid bytes in the returned array.
     */
    private int finalLength;

    public AesCipherSession() {
        blockCipher = new AESEngine();
        blockCipher.reset();
    }

    /**
     * The key must be a byte[]; any other object fails the cast with ClassCastException.
     */
    private void setKey(Object key) {
        params = new KeyParameter((byte[]) key);
    }

    private void selectMode(String modeId) throws NoSuchAlgorithmException {
        BlockCipher cipher = this.blockCipher;
        // CBC is tested before ECB, so an identifier that contains both selects CBC. ECB keeps the
        // raw engine, and any other identifier throws.
        if (modeId.indexOf("CBC") >= 0) {
            cipher = new CBCBlockCipher(this.blockCipher);
        }
        else if (modeId.indexOf("ECB") >= 0) {
        }
        else {
            throw new NoSuchAlgorithmException();
        }
        // BufferedBlockCipher adds no padding, so inputs to encrypt and decrypt must be a multiple
        // of the 16-byte AES block.
        this.bufferedCipher = new BufferedBlockCipher(cipher);
    }

    private byte[] encrypt(byte[] input) throws GeneralSecurityException {
        if (this.iv != null) {
            ParametersWithIV keyWithIv = new ParametersWithIV(this.params, this.iv);
            this.bufferedCipher.init(true, keyWithIv);
        }
        else {
            this.bufferedCipher.init(true, this.params);
        }
        // getOutputSize gives an upper bound for the whole call, so this one array holds both the
        // processBytes output and the doFinal output.
        byte[] output = new byte[this.bufferedCipher.getOutputSize(input.length)];
        int main = this.bufferedCipher.processBytes(input, 0, input.length, output, 0);
        try {
            this.finalLength = this.bufferedCipher.doFinal(output, main);
            return output;
        }
        catch (Exception ex) {
            // doFinal errors, such as input that is not block-aligned, come out as
            // GeneralSecurityException.
            throw new GeneralSecurityException(ex);
        }
    }

    private void setIv(Object iv) {
        this.iv = (byte[]) iv;
    }

    private byte[] decrypt(byte[] input) throws GeneralSecurityException {
        if (this.iv != null) {
            ParametersWithIV keyWithIv = new ParametersWithIV(this.params, this.iv);
            this.bufferedCipher.init(false, keyWithIv);
        }
        else {
            this.bufferedCipher.init(false, this.params);
        }
        byte[] output = new byte[this.bufferedCipher.getOutputSize(input.length)];
        int main = this.bufferedCipher.processBytes(input, 0, input.length, output, 0);
        this.finalLength = main;
        try {
            this.finalLength += this.bufferedCipher.doFinal(output, main);
            return output;
        }
        catch (Exception ex) {
            throw new GeneralSecurityException(ex);
        }
    }
}
