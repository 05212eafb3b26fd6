/*
 * Runs the OTP client class against the server that AppHost.useServer selects, checking number
 * format and timing, the two stored files and the server's reply codes. Before each test a key
 * exchange with PIN 1234 must return 200, so every test starts with both files present. Tests that
 * edit the files go through KeyFileStore and SecureAccountStore, using the account's encoded form
 * as the key file's key string. Minute-sensitive steps repeat until one GMT minute stamp holds
 * across the whole step. A wrong PIN and a tampered file both surface as the broken-file code.
 */
package com.sysavex.motplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.model.SessionInfo;
import com.sysavex.motplib.net.HttpSender;
import com.sysavex.motplib.net.RequestFactory;
import com.sysavex.motplib.protocol.MessageType;
import com.sysavex.motplib.protocol.OtpError;
import com.sysavex.motplib.storage.KeyFileStore;
import com.sysavex.motplib.storage.SecureAccountStore;
import com.sysavex.motplib.util.DateUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import stub.launcher.AppHost;

/** OTPStub's calls against the stand-in server, the OTP counter and the stored files. */
@RunWith(RobolectricTestRunner.class)
public class OTPStubTest {
    /**
     * Every guarded call gets this PIN, and any other PIN fails as a broken file.
     */
    private static final String PIN = "1234";
    /**
     * Passed as the token name on key exchange and as the cp id in the serial requests.
     */
    private static final String CP = "YOUR_CP_CODE";

    private Context ctx;
    private OTPStub otp;
    /**
     * Base URL read after useServer; servlet names are appended to it directly.
     */
    private String base;

    /**
     * useServer must run before the property is read and before OTPStub is built, or the exchange
     * has no server to reach.
     */
    @Before
    public void exchangeKey() throws Exception {
        AppHost.useServer();
        base = System.getProperty("motp.url");
        ctx = RuntimeEnvironment.getApplication();
        otp = new OTPStub(ctx);
        assertEquals(200, otp.doKeyExchange(base + "KeyExchangeServletV2", PIN, CP));
    }

    /**
     * After a successful exchange the files are readable with the PIN and the serial is exactly
     * twelve digits.
     */
    @Test
    public void keyExchangeStoresFilesWithTwelveDigitSerial() throws Exception {
        assertTrue(otp.isExistOtpFile());
        assertTrue(otp.getSerialNumber(PIN).matches("\\d{12}"));
    }

    /**
     * Two numbers from the same minute must differ. The loop throws away pairs taken across a
     * minute boundary, because those could differ for that reason alone.
     */
    @Test
    public void otpNumbersHaveEightDigitsAndDifferWithinOneMinute() throws Exception {
        String minute, first, second;
        do { // repeats only if the minute turned between the two calls
            minute = DateUtil.formatGmtTimestamp();
            first = otp.getOtpNumber(PIN);
            second = otp.getOtpNumber(PIN);
        } while (!minute.equals(DateUtil.formatGmtTimestamp()));
        assertTrue(first.matches("\\d{8}"));
        assertTrue(second.matches("\\d{8}"));
        assertNotEquals(first, second);
    }

    @Test
    @Config(instrumentedPackages = "com.sysavex.motplib.otp") // its clock reads go to SystemClock
    public void remainingTimeCountsThirtySecondsFromTheNumberAndWrapsByAMinute() throws Exception {
        // With u = uptime mod 60000, adding 65000 - u lands on 5000 mod 60000.
        ShadowSystemClock.advanceBy(Duration.ofMillis(65_000 - SystemClock.uptimeMillis() % 60_000)); // second 5
        otp.getOtpNumber(PIN);
        assertEquals(30, otp.getRemainOtpTime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        assertEquals(10, otp.getRemainOtpTime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(25));
        // The expected values fit an expiry at second 35: 35 - 25 = 10, and at second 50 the
        // result 35 - 50 = -15 wraps by 60 to 45.
        assertEquals(45, otp.getRemainOtpTime());
    }

    /**
     * Forces the stored key back to an old slot with counter 7, then takes one number. The stored
     * key must then hold the current minute as its slot and counter 0.
     */
    @Test
    public void otpNumberAfterAnOldSlotStartsANewSlot() throws Exception {
        KeyFileStore keys = new KeyFileStore(ctx);
        // The key file is opened with the encoded account as its key string, so the account must
        // first load with the right PIN.
        String keyString = new SecureAccountStore(ctx).loadAccount(PIN).encode();
        SessionInfo info = keys.loadKey(keyString);
        info.setTimeSlot("200001010000");
        info.setCounter(7);
        // Saved under the same key string, so getOtpNumber sees the old slot.
        keys.saveKey(info, keyString);
        String minute;
        // Repeats until the minute stamp taken before the call still holds after it, so the
        // expected slot is the minute the number was made in.
        do {
            minute = DateUtil.formatGmtTimestamp();
            otp.getOtpNumber(PIN);
        } while (!minute.equals(DateUtil.formatGmtTimestamp()));
        SessionInfo stored = keys.loadKey(keyString);
        assertEquals(0, stored.getCounter());
        assertEquals(minute, stored.getTimeSlot());
    }

    @Test
    public void syncSystemTimeIsAccepted() throws Exception {
        // The server accepts any device-time string here, and its reply code comes back unchanged.
        assertEquals("00", otp.syncSystemTime(base + "TimeSyncServlet", PIN, "ignored"));
    }

    @Test
    public void updateUserHWInfoIsAccepted() throws Exception {
        assertEquals("00", otp.updateUserHWInfo(base + "updateUserHWInfo", PIN, "hw-info"));
    }

    /**
     * The server keeps state between calls: a repeat of the same serial request gets "61" instead
     * of "00".
     */
    @Test
    public void requestForASerialIsAcceptedOnce() throws Exception {
        assertEquals("00", otp.requestUesdSerialNumber(base + "requestUsedSerial", PIN, CP, "user", "pw"));
        assertEquals("61", otp.requestUesdSerialNumber(base + "requestUsedSerial", PIN, CP, "user", "pw"));
    }

    /**
     * After a pending request, registering the current serial is refused with "98", and the
     * locally stored serial must not change.
     */
    @Test
    public void serialChangeFailingOnTheServerKeepsTheSerial() throws Exception {
        String serial = otp.getSerialNumber(PIN);
        otp.requestUesdSerialNumber(base + "requestUsedSerial", PIN, CP, "user", "pw");
        assertEquals("98", otp.registerUesdSerialNumber(base + "registerUsedSerial", PIN, CP, serial, "user", "pw"));
        assertEquals(serial, otp.getSerialNumber(PIN));
    }

    @Test
    public void unknownSerialGetsCode10() throws Exception {
        // Bypasses OTPStub: a SYNC_TIME request for a serial the server never issued is sent
        // straight through HttpSender, and the reply map's rescode is read.
        assertEquals("10", HttpSender.sendRequest(new RequestFactory().createRequest(MessageType.SYNC_TIME,
                base + "TimeSyncServlet", "000000000000", "ANDOTP2", "x")).get("rescode"));
    }

    @Test
    public void apiVersionIsGiven() {
        assertFalse(otp.getOtpApiVersion().isEmpty());
    }

    /**
     * Both file names are checked directly in the app's files directory, so renaming either file
     * means changing this test.
     */
    @Test
    public void deleteOtpFileRemovesBothFiles() {
        assertTrue(otp.deleteOtpFile());
        assertFalse(otp.isExistOtpFile());
        assertFalse(new File(ctx.getFilesDir(), "NAVEROTP_EFILE.MOB").exists());
        assertFalse(new File(ctx.getFilesDir(), "NAVEROTP_KFILE.MOB").exists());
    }

    /**
     * A wrong PIN is reported with the same code as a damaged file, not as a separate error.
     */
    @Test
    public void wrongPinMeansBrokenFile() {
        assertBroken("9999");
    }

    /**
     * Each write starts from the original line, so the first case alters only the part before '&'
     * and the second only the part after it. Both must be detected.
     */
    @Test
    public void alteredAccountFileMeansBrokenFile() throws Exception {
        File file = new File(ctx.getFilesDir(), "NAVEROTP_EFILE.MOB");
        String line = Files.readString(file.toPath());
        int amp = line.indexOf('&');
        Files.writeString(file.toPath(), alterAt(line, 0)); // ciphertext part
        assertBroken(PIN);
        Files.writeString(file.toPath(), alterAt(line, amp + 1)); // its checksum
        assertBroken(PIN);
    }

    /** Changes the first letter or digit from index on, keeping the '&' layout. */
    private static String alterAt(String line, int index) {
        while (!Character.isLetterOrDigit(line.charAt(index))) index++;
        // Swapping to 'A', or to 'B' when the character is already 'A', always changes it. The
        // skip loop throws StringIndexOutOfBoundsException if no letter or digit follows the
        // index.
        char c = line.charAt(index) == 'A' ? 'B' : 'A';
        return line.substring(0, index) + c + line.substring(index + 1);
    }

    /**
     * Reading the serial is the probe, since it has to open the account file with the given PIN.
     */
    private void assertBroken(String pin) {
        OTPException e = assertThrows(OTPException.class, () -> otp.getSerialNumber(pin));
        assertEquals(OtpError.BROKEN_FILE.getCode(), e.getCode());
    }
}
