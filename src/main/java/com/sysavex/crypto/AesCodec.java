/*
 * Encrypts and decrypts byte arrays with AES-CBC and PKCS#7-style padding over the 16-byte block.
 * It also derives 16-byte keys by cutting SHA-512 digests short, and turns bytes into hex. Each
 * encrypt or decrypt call builds a fresh CBC cipher from a KeyParameter and feeds it one block at
 * a time through a reused 16-byte buffer, so no chaining state carries from one call to the next.
 * Decryption returns null instead of throwing when the padding does not check out.
 */
package com.sysavex.crypto;

import org.bouncycastle.crypto.modes.CBCBlockCipher;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public final class AesCodec {
    /**
     * Indexed by a nibble value from 0 to 15 to give a lowercase hex digit.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
    * @return a 16-byte key: SHA-512 of a fixed salt, first 16 bytes
    */
    private static byte[] deriveSeedKey() {
        Sha512Hasher hasher = new Sha512Hasher();
        byte[] output = new byte[16];
        byte[] salt = "ACMESEC MOTP KEYEXCHANGE USING SYMETRICKEY Computation".getBytes();
        hasher.updateBytes(salt, 0, salt.length);
        byte[] digest = hasher.digest();
        System.arraycopy(digest, 0, output, 0, 16);
        return output;
    }

    /**
    * @return a 16-byte key: SHA-512 of {@code data}, first 16 bytes
    */
    private static byte[] deriveKey16(byte[] data) {
        Sha512Hasher hasher = new Sha512Hasher();
        byte[] output = new byte[16];
        hasher.updateBytes(data, 0, data.length);
        byte[] digest = hasher.digest();
        System.arraycopy(digest, 0, output, 0, 16);
        return output;
    }

    /**
    * AES-CBC encrypt with PKCS#7-style padding; the key parameter carries no IV.
    */
    public static byte[] encrypt(byte[] key, byte[] plaintext) {
        BlockCipher cipher = new CBCBlockCipher(new AESEngine());
        KeyParameter keyParam = new KeyParameter(key);
        cipher.init(true, keyParam);
        // padLen is always 1..16. A 20-byte input gives 16 - 4 = 12, and an input that is already
        // a multiple of 16, including an empty one, gets a whole extra block of bytes valued 16.
        int padLen = cipher.getBlockSize() - (plaintext.length % cipher.getBlockSize());
        byte[] padded = new byte[plaintext.length + padLen];
        byte[] buf = new byte[cipher.getBlockSize()];
        // offset counts the plaintext bytes not yet encrypted, and plaintext.length - offset is
        // where the next block starts in both arrays.
        int offset = plaintext.length;
        while (offset >= cipher.getBlockSize()) {
            System.arraycopy(plaintext, plaintext.length - offset, buf, 0, cipher.getBlockSize());
            cipher.processBlock(buf, 0, padded, plaintext.length - offset);
            offset -= cipher.getBlockSize();
        }
        // The leftover offset bytes plus padLen pad bytes always fill the buffer exactly, because
        // offset + padLen = 16. For a 20-byte input, the 4 bytes from index 16 are followed by
        // twelve bytes of value 12.
        System.arraycopy(plaintext, plaintext.length - offset, buf, 0, offset);
        for (int i = 0; i < padLen; i++) {
            buf[offset + i] = (byte) padLen;
        }
        cipher.processBlock(buf, 0, padded, plaintext.length - offset);
        return padded;
    }

    private static void validate() throws DataLengthException, IllegalStateException, InvalidCipherTextException {
    }

    /**
     * AES-CBC decrypt; returns null when the padding is invalid.
     */
    public static byte[] decrypt(byte[] key, byte[] ciphertext) {
        BlockCipher cipher = new CBCBlockCipher(new AESEngine());
        KeyParameter keyParam = new KeyParameter(key);
        cipher.init(false, keyParam);
        byte[] padded = new byte[ciphertext.length];
        byte[] buf = new byte[cipher.getBlockSize()];
        int offset = ciphertext.length;
        // Trailing bytes short of a full block are skipped and stay zero in padded, so the last
        // byte reads as 0 and the call returns null.
        while (offset >= cipher.getBlockSize()) {
            System.arraycopy(ciphertext, ciphertext.length - offset, buf, 0, cipher.getBlockSize());
            cipher.processBlock(buf, 0, padded, ciphertext.length - offset);
            offset -= cipher.getBlockSize();
        }
        // The byte is signed, so values above 127 come out negative and fail the lower bound, just
        // as 0 does.
        int padLen = padded[padded.length - 1];
        if (padLen > cipher.getBlockSize() || padLen < 1) {
            return null;
        }
        // Each of the last padLen bytes must equal padLen. For example, a final block ending in 03
        // 03 03 yields a result three bytes shorter.
        for (int i = 0; i < padLen; i++) {
            if (padded[padded.length - 1 - i] != padLen) {
                return null;
            }
        }
        byte[] result = new byte[padded.length - padLen];
        System.arraycopy(padded, 0, result, 0, result.length);
        return result;
    }

    private static char[] toHex(byte[] data) {
        char[] out = new char[data.length << 1];
        int j = 0;
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xF0 before the unsigned shift keeps a negative byte's sign bits out of
            // the index, so 0x3F becomes '3' and then 'f'.
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return out;
    }

    /**
     * @return a 16-byte one-time-password key: SHA-512 of a fixed salt and {@code conique}, first 16 bytes.
     */
    private static byte[] deriveOtpKey(byte[] conique) {
        Sha512Hasher hasher = new Sha512Hasher();
        byte[] output = new byte[16];
        byte[] salt = "ACMESEC MOTP OTPKeyGeneration Computation".getBytes();
        hasher.updateBytes(salt, 0, salt.length);
        // The salt is hashed before conique, so the same input gives a different key here than in
        // deriveKey16.
        hasher.updateBytes(conique, 0, conique.length);
        byte[] digest = hasher.digest();
        System.arraycopy(digest, 0, output, 0, 16);
        return output;
    }

    /**
     * Like {@link #decrypt}, but also requires bytes 26..28 of the decrypted
     * data to equal the padding byte.
     */
    private static byte[] decryptChecked(byte[] key, byte[] ciphertext) {
        BlockCipher cipher = new CBCBlockCipher(new AESEngine());
        KeyParameter keyParam = new KeyParameter(key);
        cipher.init(false, keyParam);
        byte[] padded = new byte[ciphertext.length];
        byte[] buf = new byte[cipher.getBlockSize()];
        int offset = ciphertext.length;
        while (offset >= cipher.getBlockSize()) {
            System.arraycopy(ciphertext, ciphertext.length - offset, buf, 0, cipher.getBlockSize());
            cipher.processBlock(buf, 0, padded, ciphertext.length - offset);
            offset -= cipher.getBlockSize();
        }
        int padLen = padded[padded.length - 1];
        // Bytes 26..28 fall inside the padding only when it reaches back that far. For a 32-byte
        // ciphertext this needs a padLen of at least 6.
        if (padded[26] == padLen && padded[27] == padLen && padded[28] == padLen) {
            if (padLen > cipher.getBlockSize() || padLen < 1) {
                return null;
            }
            for (int i = 0; i < padLen; i++) {
                if (padded[padded.length - 1 - i] != padLen) {
                    return null;
                }
            }
            byte[] result = new byte[padded.length - padLen];
            System.arraycopy(padded, 0, result, 0, result.length);
            return result;
        }
        return null;
    }
}
