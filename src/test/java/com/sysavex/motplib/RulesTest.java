/*
 * Pins down the byte-level rules the client rests on, testing the helper classes directly with no
 * server or files. These are form-style URL escaping, AES/CBC with PKCS#7 padding checked against
 * the JCE, the field names and order each request type posts, and how a reply string splits into a
 * table.
 */
package com.sysavex.motplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sysavex.crypto.AesCodec;
import com.sysavex.crypto.Pkcs7Codec;
import com.sysavex.motplib.net.PostRequest;
import com.sysavex.motplib.net.RequestFactory;
import com.sysavex.motplib.protocol.MessageType;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.QueryParser;
import com.sysavex.motplib.util.UrlCodec;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encoding, cipher, request and reply rules the library rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A 16-byte AES-128 key shared by both cipher tests.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    @Test
    public void urlCodecEscapesBytesFormStyle() throws Exception {
        // Letters, digits and -_.* pass through and a space becomes '+'. Every other byte becomes
        // %XX in upper-case hex, so 0xC7 becomes %C7.
        assertEquals("a+Z9-_.*%2F%7E%C7", new String(UrlCodec.encode(new byte[] {'a', ' ', 'Z', '9', '-', '_', '.', '*', '/', '~', (byte) 0xC7})));
        // Decoding accepts lower-case hex and turns '+' back into a space.
        assertArrayEquals(new byte[] {'x', '/', 'y', ' ', (byte) 0xC7}, UrlCodec.decode("x%2fy+%C7".getBytes()));
        // All 256 byte values must survive encode followed by decode.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) all[i] = (byte) i;
        assertArrayEquals(all, UrlCodec.decode(UrlCodec.encode(all)));
    }

    @Test
    public void urlCodecRejectsBrokenEscapes() {
        // A non-hex character in either position, or a '%' with fewer than two characters after
        // it, throws rather than passing through.
        assertThrows(DecoderException.class, () -> UrlCodec.decode("%G1".getBytes()));
        assertThrows(DecoderException.class, () -> UrlCodec.decode("%1G".getBytes()));
        assertThrows(DecoderException.class, () -> UrlCodec.decode("ab%A".getBytes()));
    }

    @Test
    public void aesCodecIsCbcWithPkcs7PaddingAndRoundTrips() throws Exception {
        // The JCE's PKCS5Padding name pads AES blocks the PKCS#7 way. Matching it with a zero IV
        // shows AesCodec produces the same bytes as a zero IV.
        Cipher jce = Cipher.getInstance("AES/CBC/PKCS5Padding");
        jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
        // The lengths cover each padding case. 0 becomes one block of sixteen 16s, 15 gets a
        // single pad byte, 16 gets a whole extra block, and 33 is padded with fifteen 15s to 48
        // bytes.
        for (int length : new int[] {0, 15, 16, 33}) {
            byte[] plain = new byte[length];
            Arrays.fill(plain, (byte) 'p');
            byte[] cipher = AesCodec.encrypt(KEY, plain);
            assertArrayEquals(jce.doFinal(plain), cipher);
            assertArrayEquals(plain, AesCodec.decrypt(KEY, cipher));
        }
    }

    @Test
    public void aesCodecDecryptGivesNullForInvalidPadding() {
        // Three blocks with invalid padding: a final 0 byte; every byte 17, which is above the
        // 16-byte block size; and a final 2 whose preceding byte is 1 instead of 2.
        byte[] zeroEnd = new byte[16], over = new byte[16], mixed = new byte[16];
        Arrays.fill(over, (byte) 17);
        mixed[14] = 1;
        mixed[15] = 2;
        for (byte[] block : new byte[][] {zeroEnd, over, mixed}) {
            // The first ciphertext block decrypts to exactly this block.
            byte[] first = Arrays.copyOf(AesCodec.encrypt(KEY, block), 16);
            // Both codecs must return null on bad padding rather than throw.
            assertNull(Arrays.toString(block), AesCodec.decrypt(KEY, first));
            assertNull(Arrays.toString(block), new Pkcs7Codec().decrypt(KEY, first));
        }
    }

    /**
     * Joins the parameters as name=value with '&' in list order, so the assertions check names and
     * order together.
     */
    private static String fields(PostRequest request) {
        return request.getParams().stream().map(p -> p.getName() + "=" + p.getValue()).collect(Collectors.joining("&"));
    }

    @Test
    public void requestFactoryNamesEachTypesFieldsInOrder() {
        RequestFactory factory = new RequestFactory();
        PostRequest sync = factory.createRequest(MessageType.SYNC_TIME, "http://h/t", "s", "t", "d");
        assertEquals("http://h/t", sync.getUrl());
        // Arguments after the URL fill the type's fields in order, so s, t and d become serial,
        // tokenname and devicetime.
        assertEquals("serial=s&tokenname=t&devicetime=d", fields(sync));
        assertEquals("serial=s&tokenname=t&cpid=c&cpuser=u&cppassword=p",
                fields(factory.createRequest(MessageType.SERIAL_REQUEST, "u", "s", "t", "c", "u", "p")));
        // HW_UPDATE sends its third argument under the name cpid and drops any extra argument.
        assertEquals("serial=s&tokenname=t&cpid=h",
                fields(factory.createRequest(MessageType.HW_UPDATE, "u", "s", "t", "h", "extra")));
    }

    @Test
    public void requestFactoryGivesNullForTooFewArgs() {
        // SERIAL_REQUEST needs five arguments. With four the factory returns null rather than a
        // partial request, so callers must check for null.
        assertNull(new RequestFactory().createRequest(MessageType.SERIAL_REQUEST, "u", "s", "t", "c", "u"));
    }

    @Test
    public void queryParserKeepsEqualsInValuesAndTheLastRepeatAndSkipsPiecesWithoutAPair() {
        // Each piece is split at its first '=', so b keeps "x=y", and a later repeat of a replaces
        // the earlier value.
        Hashtable<String, String> q = QueryParser.parseQuery("a=1&b=x=y&a=2");
        assertEquals("2", q.get("a"));
        assertEquals("x=y", q.get("b"));
        assertEquals(2, q.size());

        // A piece without '=' and one with an empty name are both dropped, while an empty value is
        // kept as "". An empty input gives an empty table.
        q = QueryParser.parseQuery("rescode=00&flag&=v&serial=");
        assertEquals("00", q.get("rescode"));
        assertEquals("", q.get("serial"));
        assertEquals(2, q.size());
        assertTrue(QueryParser.parseQuery("").isEmpty());
    }
}
