/*
 * Encrypts and decrypts the one-line key file that holds a seed, its time slot and the counter
 * within that slot. saveKey encodes each field, joins them with '&', encrypts them with a key
 * derived from the given string, adds a SHA-1 checksum of the ciphertext and overwrites the file.
 * loadKey reverses these steps and checks the checksum before it decrypts. Both calls need the
 * same string, because the key depends only on it.
 */
package com.sysavex.motplib.storage;

import android.content.Context;
import android.text.TextUtils;

import com.sysavex.crypto.KeyDeriver;
import com.sysavex.crypto.Pkcs7Codec;
import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.model.SessionInfo;
import com.sysavex.motplib.protocol.OtpError;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.UrlCodec;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * Stores seed, time slot and counter as one encrypted line. generateOtp passes the
 * account's encode() string as serializedAccount to both load and save.
 */
public final class KeyFileStore extends FileStore {
    private String content;

    public KeyFileStore(Context context) {
        super(context);
    }

    private static byte[] deriveKey(String token, int index) {
        // The key depends only on the bytes of token, so the same string always gives the same
        // key; index plays no part.
        KeyDeriver kd = new KeyDeriver();

        byte[] token_bytes = token.getBytes();
        byte[] iv = KeyDeriver.deriveIv(token_bytes);

        kd.init(token_bytes, iv, 1, 16);
        return kd.derive();
    }

    private static byte[] crypt(byte[] input, byte[] key, boolean encrypt) {
        Pkcs7Codec codec = new Pkcs7Codec();
        return encrypt ? codec.encrypt(key, input) : codec.decrypt(key, input);
    }

    private static byte[] checksum(byte[] input) {
        // SHA-1 over the ciphertext, 20 bytes, used to catch a damaged file before decryption.
        Digest calculator = new SHA1Digest();

        byte[] output = new byte[calculator.getDigestSize()];
        calculator.update(input, 0, input.length);
        calculator.doFinal(output, 0);

        return output;
    }

    private static String fileName() {
        return "NAVEROTP_KFILE.MOB";
    }

    public final SessionInfo loadKey(String serializedAccount) throws IOException, DecoderException, OTPException {
        // If no key file exists, openInput throws FileNotFoundException, which leaves this method
        // as an IOException.
        openInput(fileName());

        // Only the first line is read; an empty or missing line counts as a broken file.
        String readTxt = readLine();

        closeInput();

        if ((readTxt == null) || (TextUtils.isEmpty(readTxt))) {
            throw new OTPException(OtpError.BROKEN_FILE);
        }

        readTxt = readTxt.trim();

        // File line: encoded ciphertext & encoded checksum of the ciphertext
        StringTokenizer st = new StringTokenizer(readTxt, "&");

        // A line without '&' makes nextToken throw NoSuchElementException here, outside the try
        // below.
        byte[] decoded_cipher = Base64.decodeBase64(UrlCodec.decode((st.nextToken())));
        byte[] decoded_checksum = Base64.decodeBase64(UrlCodec.decode(st.nextToken()));
        String storedChecksum = new String(decoded_checksum);
        String computedChecksum = new String(checksum(decoded_cipher));

        // Both checksums are compared as strings built from the raw digest bytes, and any mismatch
        // stops before decryption.
        if (!storedChecksum.equals(computedChecksum)) {
            throw new OTPException(OtpError.BROKEN_FILE);
        }

        try {
            byte[] plain = crypt(decoded_cipher, deriveKey(serializedAccount, 1), false);

            if ((plain == null) || (plain.length == 0)) {
                throw new OTPException(OtpError.BROKEN_FILE);
            }

            String decoded_plain = new String(plain).trim();

            StringTokenizer st2 = new StringTokenizer(decoded_plain, "&");

            // Field order is seed, time slot, counter and must match saveKey.
            String decoded_seed = new String(Base64.decodeBase64(UrlCodec.decode(st2.nextToken())));
            String decoded_timeSlot = new String(Base64.decodeBase64(UrlCodec.decode(st2.nextToken())));
            int decoded_counter = Integer.parseInt(new String(Base64.decodeBase64(UrlCodec.decode(st2.nextToken()))));

            SessionInfo si = new SessionInfo();

            si.setSeed(decoded_seed);
            si.setTimeSlot(decoded_timeSlot);
            si.setCounter(decoded_counter);

            return si;
        } catch (Exception e) {
            // Every failure inside the try, including a wrong key or a counter that is not a
            // number, becomes BROKEN_FILE, so the cause is lost.
            throw new OTPException(OtpError.BROKEN_FILE);
        }
    }

    public final void saveKey(SessionInfo si, String serializedAccount) throws IOException {
        // Each field is Base64-encoded and then URL-encoded; Base64 output contains no '&', so the
        // separator stays unambiguous.
        byte[] encoded_seed = UrlCodec.encode(Base64.encodeBase64(si.getSeed().getBytes()));
        byte[] encoded_timeSlot = UrlCodec.encode(Base64.encodeBase64(si.getTimeSlot().getBytes()));
        // The counter is stored as decimal text and read back with Integer.parseInt.
        byte[] encoded_counter = UrlCodec.encode(Base64.encodeBase64(Integer.toString(si.getCounter()).getBytes()));

        String plain = new String(encoded_seed) + "&" + new String(encoded_timeSlot) + "&"
                + new String(encoded_counter);

        byte[] key = deriveKey(serializedAccount, 1);

        byte[] cipher = crypt(plain.getBytes(), key, true);
        // The checksum covers the ciphertext, not the plain fields, matching the check in loadKey.
        byte[] checksum = checksum(cipher);
        byte[] encoded_cipher = UrlCodec.encode(Base64.encodeBase64(cipher));
        byte[] encoded_checksum = UrlCodec.encode(Base64.encodeBase64(checksum));

        String writeTxt = new String(encoded_cipher) + "&" + new String(encoded_checksum);

        openOutput(fileName());

        write(writeTxt.getBytes());

        closeOutput();
    }

    public final boolean hasKey() {
        return fileExists(fileName());
    }

    public final boolean deleteKey() {
        // Returns false when no file was deleted, e.g. when none exists.
        return this.context.deleteFile(fileName());
    }
}
