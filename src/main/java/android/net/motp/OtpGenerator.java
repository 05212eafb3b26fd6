/*
 * Turns a stored seed into an eight-digit one-time code. generateOtp opens the session record with
 * the password-loaded account, advances or resets its per-timestamp counter and saves it. It then
 * hashes a fixed salt, the time slot, the encoded seed and the counter byte, and generateOtpDigits
 * folds that digest into digits. Finally it calls syncTime, which sets timeOffset so that
 * getRemainingSeconds counts a 60-second cycle from that moment.
 */
package android.net.motp;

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
import org.apache.http.HttpHost;

/**
 * OTP해시열을 생성.
 */
public class OtpGenerator implements OtpService {
    private Context context;
    public OtpGenerator() {
        throw new RuntimeException("Stub!");
    }
    private OtpGenerator(byte flag) {
        throw new RuntimeException("Stub!");
    }
    /**
     * Only this constructor assigns context, which generateOtp passes to both stores; the other
     * two constructors throw RuntimeException.
     */
    public OtpGenerator(Context context) {
        this.context = context;
    }
    private int lastTimeStep;
    private int timeOffset;
    private int windowSize;
    /**
     * Gives the second within the current minute, 0 to 59; at 125000 ms since the epoch it is 125
     * % 60 = 5.
     */
    private static int currentTimeSlot() {
        long currentMillis = System.currentTimeMillis();
        int timeStep = (int) ((currentMillis / 1000L) % 60);
        
        return timeStep;
    }
    public int getRemainingSeconds() {
        int slot = currentTimeSlot();
        // timeOffset lies in -30..29, so raw values span -29 to 89, and one shift of 60 brings
        // them into 0..59. Just after syncTime the result is 30. Synced at second 50 (offset 20)
        // and read at second 55, it gives 60 - 55 + 20 = 25.
        int remaining = 60 - slot + timeOffset;
        return (remaining >= 60 ? (remaining - 60) : remaining < 0 ? (remaining + 60) : remaining);
    }
    public void syncTime() {
        int slot = currentTimeSlot();
        timeOffset = slot - 30;
    }
    public String generateOtp(String password) throws IOException, DecoderException, OTPException {
        
        String token = "";
        SecureAccountStore secureStore = new SecureAccountStore(context);
        KeyFileStore keyFileStore = new KeyFileStore(context);
        
        // The encoded form of the password-loaded account is the key for reading, and below
        // rewriting, the session record.
        SessionInfo info = keyFileStore.loadKey(secureStore.loadAccount(password).encode());
        /** Counter information. */
        String currentTimeSlot = info.getTimeSlot();
        int counter = info.getCounter();
        // A matching GMT timestamp bumps the counter, so repeated calls in one slot hash different
        // inputs; otherwise the counter restarts at 0 under the current timestamp. Saving before
        // hashing lets the next call see the new counter.
        if(currentTimeSlot.equals(DateUtil.formatGmtTimestamp())){
            counter++;
            info.setCounter(counter);
        }else{
            info.setCounter(0);
            info.setTimeSlot(DateUtil.formatGmtTimestamp());                
        }
        keyFileStore.saveKey(info, secureStore.loadAccount(password).encode());
        // The stored seed text is URL-encoded and then Base64-encoded, and these encoded bytes
        // enter the hash.
        byte[] seed = Base64.encodeBase64(UrlCodec.encode(info.getSeed().getBytes()));
        /** OTP salt */
        String salt = "Acmeco AHENDPRPWKDBFMF MOTP2 OTPGeneration Computation";
        byte[] binSalt = salt.getBytes();
        byte[] timeSlotBytes = info.getTimeSlot().getBytes();
        /** Counter information. */
        int cntr = info.getCounter();
    
        // Inputs go in the order salt, time slot, seed, counter. Only the counter's low eight bits
        // are hashed, so counters 0 and 256 add the same byte.
        Sha512Hasher generator = new Sha512Hasher();
        generator.updateBytes(binSalt, 0, binSalt.length);
        generator.updateBytes(timeSlotBytes, 0, timeSlotBytes.length);
        generator.updateBytes(seed, 0, seed.length);
        /** Counter information. */
        generator.updateByte((byte)cntr);
        byte[] hash = generator.digest();
        
       
        Log.e("test", "s/n = "+secureStore.loadAccount(password).getSerial());
        Log.e("test", "time = "+info.getTimeSlot());
        syncTime();
        token = generateOtpDigits(hash, 8);
        return token;
    }
    private static String generateOtpDigits(byte[] hash, int digitLength) {
        // The offset sums masked values of the last three digest bytes, at most 31 + 15 + 7 = 53,
        // so reads end by index 56 and the digest needs at least 57 bytes. The 0x7f mask keeps the
        // 31-bit value non-negative before the modulus.
        int offset = (hash[hash.length - 1] & 0x1f) + (hash[hash.length - 2] & 0x0f) + (hash[hash.length - 3] & 0x07);
        
        int value = ((hash[offset] & 0x7f) << 24 )
            | ((hash[offset + 1] & 0xff) << 16)
            | ((hash[offset + 2] & 0xff) << 8)
            | (hash[offset + 3] & 0xff);
        
        value %= 100000000;
        String valueString = Integer.toString(value);
        while (valueString.length() < 8) {
            valueString = "0" + valueString;
        }
        
        // Each half is zero-padded to four digits, so 1234567 becomes 0123 + 4567 = 01234567.
        String top = Integer.toString(value / 10000);
        String bottom = Integer.toString(value % 10000);
        while (top.length() < 4) {
            top = "0" + top;
        }
        while (bottom.length() < 4) {
            bottom = "0" + bottom;
        }
        return String.format("%s%s", top, bottom);
    }
    private static byte[] computeHmac(byte[] shared, byte[] seed, byte[] hash, byte ctr) {
        
    
        Sha512Hasher mac = new Sha512Hasher();
        mac.updateBytes(shared, 0, shared.length);
        mac.updateBytes(seed, 0, seed.length);
        mac.updateBytes(hash, 0, hash.length);
        mac.updateByte(ctr);
        byte[] hash1 = mac.digest(); 
        
        return hash1;
    }
    private synchronized void loadState() {
        throw new RuntimeException("Stub!");
    }
    private synchronized void saveState() {
        throw new RuntimeException("Stub!");
    }
    private static HttpHost getProxyHost() {
        throw new RuntimeException("Stub!");
    }
    private static ClientNonceRequest getCachedRequest() {
        throw new RuntimeException("Stub!");
    }
    private static ClientNonceRequest getSeedRequest() {
        throw new RuntimeException("Stub!");
    }
    private static ClientNonceRequest getKeyRequest() {
        throw new RuntimeException("Stub!");
    }
    private static void clearState() {
        throw new RuntimeException("Stub!");
    }
    private synchronized void refreshState() {
        throw new RuntimeException("Stub!");
    }
    private static void resetTimer() {
        throw new RuntimeException("Stub!");
    }
    private static void releaseTimer() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Each OtpService method here throws RuntimeException; in this class, codes come only from
     * generateOtp.
     */
    @Override
    public final synchronized OtpStatus getStatus() {
        throw new RuntimeException("Stub!");
    }
    @Override
    public final synchronized OtpStatus getToken() {
        throw new RuntimeException("Stub!");
    }
    @Override
    public final synchronized boolean isValid() {
        throw new RuntimeException("Stub!");
    }
    @Override
    public final void invalidate() {
        throw new RuntimeException("Stub!");
    }
}
