/*
 * Declares the client calls of a PIN-guarded one-time-password token. Local calls check for or
 * delete the OTP file, give the API version and the remaining time, and read the current number or
 * the serial with the password. A key exchange takes a request URL, the password and a token name,
 * and returns an int. Four server calls take a server URL and return a String. Calls that read
 * stored data or use the network declare IOException, DecoderException and OTPException, and the
 * key exchange adds KeyExchangeException.
 */
package com.sysavex.lib.api;

import com.sysavex.motplib.exception.KeyExchangeException;
import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.util.DecoderException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.client.ClientProtocolException;

/**
 * MOTP client calls: key exchange, OTP numbers and the server requests.
 */
public interface OTPApi {
    boolean deleteOtpFile();

    int doKeyExchange(String sReqXmlUrl, String sPassword, String sTokenName)
            throws ClientProtocolException, IOException, DecoderException, KeyExchangeException, OTPException;

    String getOtpNumber(String sPassword) throws IOException, DecoderException, OTPException;

    String getOtpApiVersion();

    int getRemainOtpTime();

    String getSerialNumber(String sPassword) throws IOException, DecoderException, OTPException;

    boolean isExistOtpFile();

    /**
     * This is the only call that declares the JCE cipher exceptions, so its callers must handle
     * cipher failures alongside OTPException.
     */
    String registerUesdSerialNumber(String serverUrl, String sPassword, String cpId, String serialNumber, String cpUser, String cpPasswd)
            throws ClientProtocolException, IOException, DecoderException, OTPException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException;

    /**
     * Takes a userId where the other three server calls take the password.
     */
    String requestUesdSerialNumber(String serverUrl, String userId, String cpId, String cpUser, String cpPasswd)
            throws ClientProtocolException, IOException, DecoderException, OTPException;

    String syncSystemTime(String serverUrl, String sPassword, String deviceTime) throws IOException, DecoderException, OTPException;

    String updateUserHWInfo(String serverUrl, String sPassword, String hardwareInfo) throws OTPException, IOException, DecoderException;
}
