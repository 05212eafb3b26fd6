/*
 * Builds a client-nonce message. The constructor decodes the URL- and Base64-encoded modulus,
 * exponent and shared secret. It then encrypts a fresh random nonce with that modulus and
 * exponent, and derives a SHA-512 seed and, from the seed, a SHA-512 verification MAC.
 * getNameValuePairs sends the encrypted nonce and MAC as form fields, and getSeedString returns
 * the seed encoded in the reverse order of the input decoding.
 */
package android.net.motp;

import com.sysavex.common.crypto.random.RandomGenerator;
import com.sysavex.crypto.EncryptedStream;
import com.sysavex.crypto.Sha512Hasher;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.UrlCodec;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Represents request for client nonce.
 */
public class ClientNonceRequest {

	/**
	 * Count of random nonce bytes, and also the copy length into the 20-byte nonce buffer, so it
	 * must stay at most 20.
	 */
	private static int NONCE_LENGTH = 16;

	private byte[] modulus;
	private byte[] exponent;
	private byte[] sharedSecret;
	private byte[] nonce;
	private byte[] encryptedNonce;
	private byte[] hashSeed;
	private byte[] keyVerificationMac;
	private String sessionId;

	public ClientNonceRequest() {
		throw new RuntimeException("Stub!");
	}

	private ClientNonceRequest(byte flag) {
		throw new RuntimeException("Stub!");
	}
	
	/**
	 * Create new request.
	 * @param sessionId	session id string.
	 * @param modulusString		encoded modulus string.
	 * @param exponentString	encoded exponent string.
	 * @param sharedSecretString encoded shared secret key string.
	 * @throws DecoderException if a value cannot be decoded.
	 */
	public ClientNonceRequest(String sessionId, String modulusString, String exponentString, String sharedSecretString) throws DecoderException {

		this.sessionId = sessionId;
	    // Each argument is URL-decoded first and Base64-decoded second; a null argument fails with
	    // NullPointerException at getBytes. modulus and exponent must be set before encryptWithRsa
	    // and computeOtpSeed run, because both read these fields.
	    this.modulus = UrlCodec.decode(modulusString.getBytes());
	    this.modulus = Base64.decodeBase64(this.modulus);
	    this.exponent = UrlCodec.decode(exponentString.getBytes());
		this.exponent = Base64.decodeBase64(this.exponent);

		// shared_secret
		this.sharedSecret = UrlCodec.decode(sharedSecretString.getBytes());
		this.sharedSecret = Base64.decodeBase64(this.sharedSecret);
		// client_nonce
		byte[] clientNonce = RandomGenerator.generate(NONCE_LENGTH);
		// The 16 random bytes fill the start of a 20-byte buffer and its last four bytes stay
		// zero; the whole 20 bytes are both encrypted and hashed into the seed.
		this.nonce = new byte[20];
		System.arraycopy(clientNonce, 0, nonce, 0, NONCE_LENGTH);
		this.encryptedNonce = Base64.encodeBase64(encryptWithRsa(nonce));

		// OTPKeyVerificationMAC
		this.hashSeed = computeOtpSeed(sharedSecret, nonce, modulus, exponent);
		this.keyVerificationMac = computeKeyVerificationMac(hashSeed);
		this.keyVerificationMac = Base64.encodeBase64(keyVerificationMac);

	}
	/**
	 * Create encrypted nonce from raw value.
	 * @param nonce	plain nonce.
	 * @return encrypted byte array; a failure throws IllegalStateException.
	 */
	private byte[] encryptWithRsa(byte[] nonce) {
		byte[] result = null;
		// Any exception from encrypt, checked or not, is rethrown as IllegalStateException, which
		// lets the constructor declare only DecoderException.
		EncryptedStream encoder = new EncryptedStream(modulus, exponent);
		try {
			result = encoder.encrypt(nonce);
		} catch (Exception e) {
		System.out.print("rsa error");
		throw new IllegalStateException("rsa error", e);
		}
		return result;
	}

	/**
	 * Compute OTP seed.
	 * @param base	shared secret key.
	 * @param nonce 	client nonce.
	 * @param modulus	modulus key.
	 * @param exponent	exponent key.
	 * @return	hashed seed.
	 */
	private static byte[] computeOtpSeed(byte[] base, byte[] nonce, byte[] modulus, byte[] exponent) {
		
		// Salt, shared secret, nonce, modulus and exponent are hashed in this order with no
		// separators, so moving a call or changing any input byte yields a different seed.
		Sha512Hasher seeder = new Sha512Hasher();
		String salt = "Acmeco GODQHRGKSTPTKDEHLQTLEK MOTP2 OTPSeed Generation Computation";
		byte[] binSalt = salt.getBytes();

		seeder.updateBytes(binSalt, 0, binSalt.length);
		seeder.updateBytes(base, 0, base.length);
		seeder.updateBytes(nonce, 0, nonce.length);
		seeder.updateBytes(modulus, 0, modulus.length);
		seeder.updateBytes(exponent, 0, exponent.length);
		byte[] result = seeder.digest();
		
		return result;
	}

	/**
	 * Hashes a second fixed salt followed by the seed, so the request carries a value derived from
	 * the seed rather than the seed itself.
	 */
	private static byte[] computeKeyVerificationMac(byte[] hashedSeed) {
		Sha512Hasher machash = new Sha512Hasher();
		String salt = "ACMECO DLRJSDJSWPEHEKAKCLFRK MOTP2 OTPKeyVerificationMAC Computation";
		byte[] binSalt = salt.getBytes();
		machash.updateBytes(binSalt, 0, binSalt.length);
		machash.updateBytes(hashedSeed, 0, hashedSeed.length);
		byte[] result = machash.digest();
		
		return result;
	}
	
	/**
	 * Each of these private helpers throws RuntimeException; the constructor and the public
	 * methods call none of them.
	 */
	private static void initSession() {
		throw new RuntimeException("Stub!");
	}
	
	private static void initKeys() { 
		throw new RuntimeException("Stub!");
	}
	private static void initRandom() {
		throw new RuntimeException("Stub!");
	}
	private static boolean isReady() {
		throw new RuntimeException("Stub!");
	}
	
	private static int getRetryCount() {
		throw new RuntimeException("Stub!");
	}
	
	private static void resetSession() {
		throw new RuntimeException("Stub!");
	}
	private static boolean isVerified() {
		throw new RuntimeException("Stub!");
	}
	
	private static void clearKeys() {
		throw new RuntimeException("Stub!");
	}
	private static void closeSession() {
		throw new RuntimeException("Stub!");
	}
	private static String getServerName() {
		throw new RuntimeException("Stub!");
	}
	private static String getServerVersion() {
		throw new RuntimeException("Stub!");
	}
	private static void flushState() {
		throw new RuntimeException("Stub!");
	}
	private static void releaseResources() {
		throw new RuntimeException("Stub!");
	}
	private static String getErrorMessage() {
		throw new RuntimeException("Stub!");
	}
	private static byte[] generateNonce() {
		
	    return RandomGenerator.generate(NONCE_LENGTH);
	}
	
	/**
	 * Returns six pairs in a fixed order: three constants and the session id, then the encrypted
	 * nonce and the MAC. Their Base64 bytes are ASCII, so new String yields the encoded text.
	 */
	public List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);

		pairs.add(new BasicNameValuePair("ProtocolVersion", "2_0"));
		pairs.add(new BasicNameValuePair("MessageCode", "ClientNonce"));
		pairs.add(new BasicNameValuePair("SessionID", sessionId));
		pairs.add(new BasicNameValuePair("TokenName", "ANDOTP2"));
		pairs.add(new BasicNameValuePair("EncryptedClientNonce", new String(encryptedNonce)));
		pairs.add(new BasicNameValuePair("OTPKeyVerificationMAC", new String(keyVerificationMac)));
		
		return pairs;
	}
	
	/**
	 * Hashed seed.
	 * @return	encoded hashed seed.
	 */
	public String getSeedString() {
		// Base64 then URL encoding undoes the constructor's decoding order, so UrlCodec.decode
		// followed by Base64.decodeBase64 recovers the raw seed.
		byte[] encoded = Base64.encodeBase64(hashSeed);
		byte[] encodedSeed = UrlCodec.encode(encoded);
	
		return new String(encodedSeed);
	}
}
