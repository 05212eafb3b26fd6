/*
 * Stores an account's serial, token name, cpId and cpUser as one encrypted line in an app file and
 * reads them back into a CredentialSet. The layout is the same as the key file's: the encoded
 * fields are joined with '&' and encrypted, then the encoded ciphertext and its SHA-1 checksum are
 * joined with '&'. saveAccount overwrites the file and returns the field string before encryption.
 * loadAccount checks the checksum, decrypts, and splits the fields in the same order.
 */
package com.sysavex.motplib.storage;

import android.content.Context;
import android.text.TextUtils;

import com.sysavex.crypto.KeyDeriver;
import com.sysavex.crypto.Pkcs7Codec;
import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.model.CredentialSet;
import com.sysavex.motplib.protocol.OtpError;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.UrlCodec;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * Keeps one encrypted line of account fields in an app file. The key comes from the password
 * passed in, so loading needs the same value used on save.
 */
public final class SecureAccountStore extends FileStore {
    private String content;

    public SecureAccountStore(Context context) {
        super(context);
    }

    private static byte[] deriveKey(String token, int index) {
        // Same derivation as the key file store uses: only the bytes of token matter, and index is
        // ignored.
        KeyDeriver kd = new KeyDeriver();

        byte[] token_bytes = token.getBytes();
        byte[] iv = KeyDeriver.deriveIv(token_bytes);

        kd.init(token_bytes, iv, 1, 16);
        return kd.derive();
    }

    private static byte[] crypt(byte[] input, byte[] key, boolean encrypt) throws OTPException {
        // Any codec exception becomes ENCRYPTION_FAILED or DECRYPTION_FAILED, depending on
        // direction; in loadAccount this error is caught again and turned into BROKEN_FILE.
        Pkcs7Codec codec = new Pkcs7Codec();
        try {
            return encrypt ? codec.encrypt(key, input) : codec.decrypt(key, input);
        } catch (Exception e) {
            if (encrypt)
                throw new OTPException(OtpError.ENCRYPTION_FAILED);
            else
                throw new OTPException(OtpError.DECRYPTION_FAILED);
        }
    }

    private static byte[] checksum(byte[] input) {
        Digest calculator = new SHA1Digest();

        byte[] output = new byte[calculator.getDigestSize()];
        calculator.update(input, 0, input.length);
        calculator.doFinal(output, 0);

        return output;
    }

    private static String fileName() {
        return "NAVEROTP_EFILE.MOB";
    }

    public final CredentialSet loadAccount(String password) throws IOException, DecoderException, OTPException {
        // Throws FileNotFoundException if no account has been saved.
        openInput(fileName());

        String readTxt = readLine();

        closeInput();

        if ((readTxt == null) || (TextUtils.isEmpty(readTxt))) {
            throw new OTPException(OtpError.BROKEN_FILE);
        }

        readTxt = readTxt.trim();

        // File line: encoded ciphertext & encoded checksum of the ciphertext
        StringTokenizer st = new StringTokenizer(readTxt, "&");

        // A line without '&' makes nextToken throw NoSuchElementException, which this method does
        // not convert.
        byte[] decoded_cipher = Base64.decodeBase64(UrlCodec.decode((st.nextToken())));
        byte[] decoded_checksum = Base64.decodeBase64(UrlCodec.decode(st.nextToken()));
        String storedChecksum = new String(decoded_checksum);
        String computedChecksum = new String(checksum(decoded_cipher));

        // Checked before decryption, so a damaged file is reported as BROKEN_FILE without the
        // password being tried.
        if (!storedChecksum.equals(computedChecksum)) {
            throw new OTPException(OtpError.BROKEN_FILE);
        }

        try {
            // A wrong password gives a different key, and the failure or garbled text that results
            // ends in the catch below.
            byte[] plain = crypt(decoded_cipher, deriveKey(password, 1), false);

            if ((plain == null) || (plain.length == 0)) {
                throw new OTPException(OtpError.BROKEN_FILE);
            }

            String decoded_plain = new String(plain).trim();

            // StringTokenizer skips empty tokens, so each of the four fields must be non-empty in
            // the stored text, or a later nextToken call fails.
            StringTokenizer st2 = new StringTokenizer(decoded_plain, "&");

            // The field order is serial, token name, cpId, cpUser, and it must match saveAccount.
            String decoded_serial = new String(Base64.decodeBase64(UrlCodec.decode(st2.nextToken())));
            String decoded_tokenName = new String(Base64.decodeBase64(UrlCodec.decode(st2.nextToken())));
            String decoded_cpid = new String(Base64.decodeBase64(UrlCodec.decode(st2.nextToken())));
            String decoded_cpUser = new String(Base64.decodeBase64(UrlCodec.decode(st2.nextToken())));

            CredentialSet cs = new CredentialSet();

            cs.setSerial(decoded_serial);
            cs.setTokenName(decoded_tokenName);
            cs.setCpId(decoded_cpid);
            cs.setCpUser(decoded_cpUser);

            return cs;
        } catch (Exception e) {
            // Any failure in decryption or parsing, including DECRYPTION_FAILED from crypt, is
            // reported as BROKEN_FILE.
            throw new OTPException(OtpError.BROKEN_FILE);
        }
    }

    public final String saveAccount(CredentialSet cs, String password) throws IOException, OTPException {
        byte[] encoded_serial = UrlCodec.encode(Base64.encodeBase64(cs.getSerial().getBytes()));
        byte[] encoded_tokenName = UrlCodec.encode(Base64.encodeBase64(cs.getTokenName().getBytes()));
        byte[] encoded_cpId = UrlCodec.encode(Base64.encodeBase64(cs.getCpId().getBytes()));
        byte[] encoded_cpUser = UrlCodec.encode(Base64.encodeBase64(cs.getCpUser().getBytes()));

        String plain = new String(encoded_serial) + "&" + new String(encoded_tokenName) + "&"
                + new String(encoded_cpId) + "&" + new String(encoded_cpUser);

        // Unlike in loadAccount, an encryption failure here is not caught, so it leaves as
        // ENCRYPTION_FAILED.
        byte[] key = deriveKey(password, 1);

        byte[] cipher = crypt(plain.getBytes(), key, true);
        byte[] checksum = checksum(cipher);
        byte[] encoded_cipher = UrlCodec.encode(Base64.encodeBase64(cipher));
        byte[] encoded_checksum = UrlCodec.encode(Base64.encodeBase64(checksum));

        // Outer line layout: encoded ciphertext, '&', encoded SHA-1 of the ciphertext, as
        // loadAccount expects.
        String writeTxt = new String(encoded_cipher) + "&" + new String(encoded_checksum);

        openOutput(fileName());

        write(writeTxt.getBytes());

        closeOutput();

        // Returns the '&'-joined encoded fields from before encryption, not the text written to
        // the file.
        return plain;
    }

    public final boolean hasAccount() {
        // Only checks that the file exists, not that it decrypts.
        return fileExists(fileName());
    }

    public final boolean deleteAccount() {
        return this.context.deleteFile(fileName());
    }
}
