package com.sysavex.motplib.net;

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
 * All the work happens in the constructor: it decodes the server values, makes the nonce, and
 * derives the seed and its MAC. The build and getter methods only read the results.
 */
public final class ClientNonceBuilder
{
    private String sessionId;
    
	private byte[] serverNonce;
	private byte[] exchangeModulus;
	private byte[] exchangeExponent;
	private byte[] seedBytes;
	private byte[] encryptedNonce;
	private byte[] clientNonce;

	private byte[] keyVerificationMac;

	/**
	 * Each string is decoded with UrlCodec and then Base64, the reverse of the send-side
	 * encoding. A null argument fails at getBytes(), and a malformed one may throw
	 * DecoderException.
	 */
	public ClientNonceBuilder( String sessionId, String exchangeModulus, String exchangeExponent, String serverNonce )
			throws DecoderException
	{
		this.sessionId = sessionId;
		this.exchangeModulus = UrlCodec.decode( exchangeModulus.getBytes() );
		this.exchangeModulus = Base64.decodeBase64( this.exchangeModulus );
		this.exchangeExponent = UrlCodec.decode( exchangeExponent.getBytes() );
		this.exchangeExponent = Base64.decodeBase64( this.exchangeExponent );
		this.serverNonce = UrlCodec.decode( serverNonce.getBytes() );
		this.serverNonce = Base64.decodeBase64( this.serverNonce );
		
		// Generate Client Nonce
		byte[] nonce = generateNonce();
		// The 16 random bytes fill the start of a 20-byte buffer and the last 4 stay zero. All 20
		// bytes are both encrypted and hashed into the seed.
		clientNonce = new byte[20];
		System.arraycopy( nonce, 0, clientNonce, 0, 16 );
		encryptedNonce = rsaEncrypt( clientNonce );
		encryptedNonce = Base64.encodeBase64( encryptedNonce );

		// Derive Seed Bytes
		seedBytes = deriveSeed( this.serverNonce, clientNonce, this.exchangeModulus, this.exchangeExponent );

		// Only this hash of the seed is sent. The seed itself stays in this object and is read
		// through getSeedString().
		keyVerificationMac = computeMac( seedBytes );
		keyVerificationMac = Base64.encodeBase64( keyVerificationMac );
	}

	/**
	 * Any failure or null result becomes an IllegalStateException, so callers get an unchecked
	 * exception rather than a checked one.
	 */
	private byte[] rsaEncrypt( byte[] clientNonce )
	{
		EncryptedStream crypto = new EncryptedStream( exchangeModulus, exchangeExponent );
		byte[] ret = null;
		try
		{
			ret = crypto.encrypt( clientNonce );
		}
		catch ( Exception e )
		{
			System.out.print( "rsa error" );
			throw new IllegalStateException( "rsa error", e );
		}
		if ( ret == null )
			throw new IllegalStateException( "rsa error" );
		return ret;
	}

	/**
	 * Hash input order is fixed: label, serverNonce, clientNonce, exchangeModulus,
	 * exchangeExponent. Changing the order or the label gives a different seed.
	 */
	private static byte[] deriveSeed( byte[] serverNonce, byte[] clientNonce, byte[] exchangeModulus, byte[] exchangeExponent )
	{
		Sha512Hasher hasher = new Sha512Hasher();
		byte[] source = "Sysavex GODQHRGKSTPTKDEHLQTLEK MOTP2 OTPSeed Generation Computation".getBytes();
		hasher.updateBytes( source, 0, source.length );
		hasher.updateBytes( serverNonce, 0, serverNonce.length );
		hasher.updateBytes( clientNonce, 0, clientNonce.length );
		hasher.updateBytes( exchangeModulus, 0, exchangeModulus.length );
		hasher.updateBytes( exchangeExponent, 0, exchangeExponent.length );
		return hasher.digest();
	}

	/**
	 * Its label differs from the one in deriveSeed, so the two hashes stay distinct even over
	 * related input.
	 */
	private static byte[] computeMac( byte[] seedBytes )
	{
		Sha512Hasher hasher = new Sha512Hasher();
		byte[] source = "SYSAVEX DLRJSDJSWPEHEKAKCLFRK MOTP2 OTPKeyVerificationMAC Computation".getBytes();
		hasher.updateBytes( source, 0, source.length );
		hasher.updateBytes( seedBytes, 0, seedBytes.length );
		return hasher.digest();
	}

	private static byte[] generateNonce()
	{
		return RandomGenerator.generate( 16 );
	}

	/**
	 * The nonce and MAC were already Base64-encoded in the constructor, so here they are only
	 * turned into strings.
	 */
	public final List<NameValuePair> buildClientNonce()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>( 2 );
		params.add( new BasicNameValuePair( "ProtocolVersion", "2_0" ) );
		params.add( new BasicNameValuePair( "MessageCode", "ClientNonce" ) );
		params.add( new BasicNameValuePair( "SessionID", sessionId ) );
		params.add( new BasicNameValuePair( "TokenName", "ANDOTP2" ) );
		params.add( new BasicNameValuePair( "EncryptedClientNonce", new String( encryptedNonce ) ) );
		params.add( new BasicNameValuePair( "OTPKeyVerificationMAC", new String( keyVerificationMac ) ) );
		return params;
	}
	
	/**
	 * Encodes with Base64 and then UrlCodec, the same steps CredentialSet.encode() uses. Each
	 * call builds a new string.
	 */
	public final String getSeedString() {
		byte[] seedBytes = Base64.encodeBase64( this.seedBytes );
		seedBytes = UrlCodec.encode( seedBytes );
		return new String( seedBytes );
	}
}
