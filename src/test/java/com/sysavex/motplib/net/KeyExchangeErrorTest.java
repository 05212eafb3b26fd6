/*
 * Checks the codes KeyExchangeException carries when the ServerHello or ServerFinish parser, or
 * the exchange itself, rejects a reply. A nonzero StatusCode gives 3, with the URL-decoded
 * ErrorMessage as the message. A ProtocolVersion other than 2_0 gives 1, the wrong MessageCode
 * gives 2, a missing required field gives 4, and a non-200 HTTP status gives 5. The two helpers
 * assert the throw and return the exception so each test can inspect its code.
 */
package com.sysavex.motplib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sysavex.motplib.OTPStub;
import com.sysavex.motplib.exception.KeyExchangeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.launcher.AppHost;

/** How the key exchange fails: bad ServerHello / ServerFinish replies and a non-200 HTTP status. */
@RunWith(RobolectricTestRunner.class)
public class KeyExchangeErrorTest {
    /**
     * Minimal valid reply heads that tests edit or extend, so only one rule is broken at a time.
     */
    private static final String HELLO = "StatusCode=0&ProtocolVersion=2_0&MessageCode=ServerHello";
    private static final String FINISH = "StatusCode=0&ProtocolVersion=2_0&MessageCode=ServerFinish";

    private static KeyExchangeException hello(String reply) {
        return assertThrows(KeyExchangeException.class, () -> new ServerHelloParser().parseServerHello(reply));
    }

    private static KeyExchangeException finish(String reply) {
        return assertThrows(KeyExchangeException.class, () -> new ServerFinishParser().verifyServerFinish(reply));
    }

    @Test
    public void failedStatusComesFirstWithTheDecodedServerMessage() {
        KeyExchangeException e = hello("StatusCode=3&ErrorMessage=bad+key%21");
        assertEquals(3, e.getCode());
        assertEquals("bad key!", e.getMessage());
        // Status 1 paired with the wrong version still gives code 3, so the status check runs
        // before the version check.
        e = finish("StatusCode=1&ProtocolVersion=1_0&ErrorMessage=no%2Fsession");
        assertEquals(3, e.getCode());
        assertEquals("no/session", e.getMessage());
    }

    @Test
    public void wrongProtocolVersionIsCode1() {
        assertEquals(1, hello(HELLO.replace("2_0", "1_0")).getCode());
        assertEquals(1, finish(FINISH.replace("2_0", "1_0")).getCode());
    }

    @Test
    public void wrongMessageCodeIsCode2() {
        assertEquals(2, hello(FINISH).getCode());
        assertEquals(2, finish(HELLO).getCode());
    }

    @Test
    public void missingContentsIsCode4() {
        String[] fields = {"ExchangeKey.N=AQAB", "ExchangeKey.E=AQAB", "ServerNonce=AQAB"};
        for (int missing = 0; missing < fields.length; missing++) {
            // Each pass leaves out one of the three fields after SessionID, and the assertion
            // message names the missing field.
            StringBuilder reply = new StringBuilder(HELLO + "&SessionID=s");
            for (int i = 0; i < fields.length; i++) {
                if (i != missing) reply.append('&').append(fields[i]);
            }
            assertEquals(fields[missing], 4, hello(reply.toString()).getCode());
        }
        // A ServerFinish carrying only the head lacks its contents and also gives code 4.
        assertEquals(4, finish(FINISH).getCode());
    }

    @Test
    public void httpErrorStatusIsCode5AndStoresNothing() throws Exception {
        AppHost.useServer();
        OTPStub otp = new OTPStub(RuntimeEnvironment.getApplication());
        KeyExchangeException e = assertThrows(KeyExchangeException.class,
                () -> otp.doKeyExchange(System.getProperty("motp.url") + "none", "1234", "YOUR_CP_CODE"));
        assertEquals(5, e.getCode());
        assertTrue(e.getMessage(), e.getMessage().contains("(404)"));
        assertFalse(otp.isExistOtpFile());
    }
}
