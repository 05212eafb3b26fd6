/*
 * Builds an 8-digit one-time code from a seed kept in the key file, and records when it was made
 * so a countdown can be shown. generateOtp unlocks the account file with the password and uses the
 * account's encoded form to unlock the key file. It then advances or resets the counter for the
 * current slot, writes the key file back, hashes a fixed label, the slot text, the seed bytes and
 * the counter byte, and truncates the digest. The offset field is shared with remainingSeconds and
 * resync, and it stays 0 until one of them sets it.
 */
package com.sysavex.motplib.otp;

import android.content.Context;

import com.sysavex.crypto.Sha512Hasher;
import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.model.SessionInfo;
import com.sysavex.motplib.storage.KeyFileStore;
import com.sysavex.motplib.storage.SecureAccountStore;
import com.sysavex.motplib.util.DateUtil;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.Log;
import com.sysavex.motplib.util.UrlCodec;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public final class OtpGenerator {
    private Context context;
    /**
     * Second of the minute at generation minus 30, so remainingSeconds reports 30 right after
     * generateOtp or resync and then counts down.
     */
    private int offset;
    private int seed;
    private int counter;

    public OtpGenerator(Context context) {
        this.context = context;
    }

    // Truncates the digest to an 8-digit code; the start index comes from the last three digest bytes.
    private static String formatOtp(byte[] digest, int digits) {
        // The three masked bytes add up to at most 31 + 15 + 7 = 53, so the four bytes read below
        // end by index 56 and the digest must be at least 57 bytes long.
        int offset = (digest[(digest.length - 1)] & 0x1F) + (digest[(digest.length - 2)] & 0xF)
                + (digest[(digest.length - 3)] & 0x7);
        // Masking the top byte with 0x7F clears the sign bit, so binary is non-negative and the
        // remainder below lies in 0..99999999.
        int binary = (digest[offset] & 0x7F) << 24 | (digest[(offset + 1)] & 0xFF) << 16
                | (digest[(offset + 2)] & 0xFF) << 8 | digest[(offset + 3)] & 0xFF;

        int otp = binary % 100000000;

        String result = Integer.toString(otp);
        while (result.length() < 8) {
            result = "0" + result;
        }
        // Splits the value into two zero-padded 4-digit halves and joins them; e.g. otp 1234567
        // gives "0123" and "4567", so the code is "01234567".
        String r0 = Integer.toString(otp / 10000);
        String r1 = Integer.toString(otp % 10000);

        while (r0.length() < 4) {
            r0 = "0" + r0;
        }
        while (r1.length() < 4) {
            r1 = "0" + r1;
        }

        return String.format("%s%s", r0, r1);
    }

    private static byte[] hmacDigest(byte[] version, byte[] timeSlot, byte[] seed, byte timetic) {
        // The digest covers the fields in exactly this order with no separators, so reordering
        // them changes every code.
        Sha512Hasher digest = new Sha512Hasher();
        digest.updateBytes(version, 0, version.length);
        digest.updateBytes(timeSlot, 0, timeSlot.length);
        digest.updateBytes(seed, 0, seed.length);
        digest.updateByte(timetic);
        return digest.digest();
    }

    private static int currentSecond() {
        // Whole seconds since the epoch taken modulo 60, which gives the second of the current
        // minute, 0..59.
        return (int) (System.currentTimeMillis() / 1000L % 60L);
    }

    /**
     * offset is the generation second minus 30 (-30..29), and totals of 60 or more or below 0
     * wrap by 60. E.g. offset 15, now second 50: 10 + 15 = 25.
     */
    public final int remainingSeconds() {
        int seconds = 60 - currentSecond();

        seconds += this.offset;

        if (seconds >= 60) {
            seconds -= 60;
        } else if (seconds < 0) {
            seconds += 60;
        }

        return seconds;
    }

    public final String generateOtp(String password) throws IOException, DecoderException, OTPException {
        SecureAccountStore account = new SecureAccountStore(this.context);
        KeyFileStore keystore = new KeyFileStore(this.context);

        // The key file is unlocked with the account's encode() string, not with password itself.
        SessionInfo kf = keystore.loadKey(account.loadAccount(password).encode());

        String keyTimeSlot = kf.getTimeSlot();

        int timetick = kf.getCounter();

        String time = DateUtil.formatGmtTimestamp();

        // Same time slot as the stored one: bump the counter, otherwise start a new slot.
        if (keyTimeSlot.equals(time)) {
            timetick++;
            kf.setCounter(timetick);
        } else {
            kf.setCounter(0);
            kf.setTimeSlot(DateUtil.formatGmtTimestamp());
        }

        // The new counter and slot are saved before the code is computed, so the counter value is
        // used up even if a later step throws.
        keystore.saveKey(kf, account.loadAccount(password).encode());

        String encodedSeed = kf.getSeed();

        // The seed string is URL-decoded and then Base64-decoded into the raw bytes that go into
        // the digest.
        String decodedSeed = UrlCodec.decode(encodedSeed);
        byte[] seedBytes = Base64.decodeBase64(decodedSeed);

        byte[] version = "Examplesoft AHENDPRPWKDBFMF MOTP2 OTPGeneration Computation".getBytes();
        byte[] timeSlotBytes = kf.getTimeSlot().getBytes();
        // Only the low 8 bits of the counter enter the digest; e.g. counter 300 becomes 44.
        byte timetic = (byte) kf.getCounter();

        byte[] digest = hmacDigest(version, timeSlotBytes, seedBytes, timetic);

        // Each loadAccount call reads and decrypts the account file again; this is the third call
        // in this method.
        String serial = account.loadAccount(password).getSerial();

        Log.e("test", "s/n = " + serial);
        Log.e("test", "time = " + kf.getTimeSlot());

        // Set after the code is built, so the countdown starts from this moment.
        this.offset = (currentSecond() - 30);

        return formatOtp(digest, 8);
    }

    public final void resync() {
        // Restarts the countdown from the current second without making a new code.
        this.offset = (currentSecond() - 30);
    }
}
