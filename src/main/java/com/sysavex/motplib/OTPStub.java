/*
 * Implements OTPApi on Android. It runs a two-round HTTP key exchange, stores the resulting serial
 * and seed on the device, delegates OTP numbers and remaining time to OtpGenerator, and sends
 * serial, time-sync and hardware-info requests to a server. doKeyExchange posts a ClientHello,
 * builds a ClientNonce from the ServerHello, posts that, and hands the ServerFinish serial and the
 * client seed to saveFile. saveFile writes the account through SecureAccountStore and then the key
 * record through KeyFileStore, filed under the serialized account, so the two stores must stay in
 * step. The server-request methods put the serial read by getSerialNumber into their requests.
 */
package com.sysavex.motplib;

import android.content.Context;

import com.sysavex.lib.api.OTPApi;
import com.sysavex.motplib.net.ClientHelloBuilder;
import com.sysavex.motplib.net.ClientNonceBuilder;
import com.sysavex.motplib.net.HttpSender;
import com.sysavex.motplib.net.RequestFactory;
import com.sysavex.motplib.net.ServerFinishParser;
import com.sysavex.motplib.net.ServerHelloParser;
import com.sysavex.motplib.exception.KeyExchangeException;
import com.sysavex.motplib.exception.OTPException;
import com.sysavex.motplib.model.CredentialSet;
import com.sysavex.motplib.model.SessionInfo;
import com.sysavex.motplib.otp.OtpGenerator;
import com.sysavex.motplib.protocol.CipherConstants;
import com.sysavex.motplib.protocol.KeyExchangeError;
import com.sysavex.motplib.protocol.MessageType;
import com.sysavex.motplib.protocol.OtpError;
import com.sysavex.motplib.storage.KeyFileStore;
import com.sysavex.motplib.storage.SecureAccountStore;
import com.sysavex.motplib.util.DateUtil;
import com.sysavex.motplib.util.DecoderException;
import com.sysavex.motplib.util.Log;
import com.sysavex.motplib.util.UrlCodec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class OTPStub implements OTPApi{
    private Context context;    // 안드로이드 어플리케이션 context
    private OtpGenerator otpCalculator; // OTP번호 계산 알고리즘 클래스
    private String lastSerial;

	   /**
	    * Keeps the Android context for the stores each method creates, and builds the OtpGenerator
	    * once so that getOtpNumber and getRemainOtpTime share it.
	    */
	   public OTPStub(Context context) {
	       this.context=context;
	       this.otpCalculator = new OtpGenerator(this.context);
	   }
	
	   /**
	    * Writes an account record with the given serial and fixed option strings, plus a key
	    * record holding the seed, the current GMT timestamp as time slot and a counter of 0.
	    */
	   private void saveFile(String serial, String password, String seed) throws IOException,OTPException, DecoderException {
	       CredentialSet credentialSet = new CredentialSet();
	       credentialSet.setSerial(serial);
	       credentialSet.setTokenName("option1");
	       credentialSet.setCpId("option2");
	       credentialSet.setCpUser("option3");
	       
	       SessionInfo keyInfo = new SessionInfo();
	       keyInfo.setSeed(seed);
	       keyInfo.setTimeSlot(DateUtil.formatGmtTimestamp());
	       keyInfo.setCounter(0);
	
	       SecureAccountStore accountStore = new SecureAccountStore(context);
	       KeyFileStore keyFileStore = new KeyFileStore(context);
	
	       // The account must be saved first, because the string saveAccount returns is what
	       // saveKey files the key record under; registerUesdSerialNumber later looks the key up
	       // with the loaded account's encode().
	       String serialized = accountStore.saveAccount(credentialSet, password);
	       keyFileStore.saveKey(keyInfo, serialized);
	   }
	
	   // OTP파일 삭제 로직
	   @Override
	   public boolean deleteOtpFile() {
	
	       boolean for_return;
	
	       SecureAccountStore loginStore = new SecureAccountStore(context);
	       KeyFileStore keyFileStore = new KeyFileStore(context);
	
	       // The non-short-circuit & still runs deleteKey when deleteAccount returns false, and
	       // the result is true only if both deletions report true.
	       for_return = loginStore.deleteAccount() & keyFileStore.deleteKey();
	
	       return for_return;
	   }
	
	   /* 키 교환 처리 */
	   /**
	    * MOTP 키 교환
	    */
	   @Override
	   public int doKeyExchange(String sReqXmlUrl, String sPassword,
	           String sTokenName) throws ClientProtocolException, IOException, DecoderException, KeyExchangeException, OTPException {
	
	       // Rooting is checked before any network traffic, so no exchange starts on a device that
	       // checkIsRooted flags.
	       boolean checkisRoot = checkIsRooted();
	       if(true == checkisRoot) {
	           throw new OTPException(OtpError.ROOTED_PHONE);
	       }
	
	       HttpEntity entity;
	       StatusLine status;
	       HttpResponse response;
	       BufferedReader reader;
	       ServerHelloParser serverHelloParser = new ServerHelloParser();
	       ServerFinishParser serverFinishParser = new ServerFinishParser();
	       String serverHelloContent = "";
	       String serverFinishContent = "";
	
	       HttpClient httpclient = new DefaultHttpClient();
	       // One client and one HttpPost to sReqXmlUrl serve both rounds; only the entity changes
	       // between them.
	       HttpPost httpPost = new HttpPost(sReqXmlUrl);
	
	       ClientHelloBuilder clientHelloRequest = new ClientHelloBuilder(context,sTokenName);
	       ClientNonceBuilder clientNonceRequest = null;
	
	       // 응답으로 key값들을 얻고 암호화된 ClientNonce 생성
	       httpPost.setEntity(new UrlEncodedFormEntity(clientHelloRequest.buildClientHello()));
	       // First round: the ClientHello form goes out and the ServerHello comes back.
	       response = httpclient.execute(httpPost);
	       entity = response.getEntity();
	       status = response.getStatusLine();
	
	
	       if (200 == status.getStatusCode()) {
	           reader = new BufferedReader(new InputStreamReader(
	                   entity.getContent()));
	
	           String line = "";
	           String content = "";
	
	           // readLine strips line breaks, so a body with the lines "a" and "b" is parsed as
	           // "ab".
	           while ((line = reader.readLine()) != null) {
	               content += line;
	           }
	           serverHelloParser.parseServerHello(content);
	           serverHelloContent= content;
	           Log.d("test", "131_s = " + serverHelloContent);
	           // The nonce builder takes the session id, the exchange key modulus and exponent,
	           // and the server nonce, all read from the parser after parseServerHello.
	           clientNonceRequest = new ClientNonceBuilder(serverHelloParser.getSessionId(), serverHelloParser.getExchangeModulus(), serverHelloParser.getExchangeExponent(), serverHelloParser.getServerNonce());
	
	       } else {
	
	           // A non-200 reply ends the exchange here, so clientNonceRequest is never used while
	           // still null; a 404 gives the code-5 message followed by "(404)".
	           throw new KeyExchangeException(
	                   KeyExchangeError.NO_SUCCESS_HTTPSTATUSCODE.getCode(),
	                   KeyExchangeError.NO_SUCCESS_HTTPSTATUSCODE.getMessage()
	                           + "(" + status.getStatusCode() + ")");
	       }
	
	       // ClientNonce 전송
	       httpPost.setEntity(new UrlEncodedFormEntity(clientNonceRequest.buildClientNonce()));
	       // Second round on the same post: the ClientNonce form goes out and the ServerFinish
	       // comes back.
	       response = httpclient.execute(httpPost);
	       entity = response.getEntity();
	       status = response.getStatusLine();
	
	       if (200 == status.getStatusCode()) {
	           reader = new BufferedReader(new InputStreamReader(entity.getContent()));
	           String line = "";
	           String content = "";
	
	           while ((line = reader.readLine()) != null) {
	               content += line;
	           }
	
	           // If verifyServerFinish throws, saveFile is never reached and no files are written.
	           serverFinishParser.verifyServerFinish(content);
	           serverFinishContent= content;
	           Log.d("test", "152_s = " + serverFinishContent);
	           // The serial comes from the server's ServerFinish, while the seed comes from the
	           // client-side nonce builder.
	           String otpSN = serverFinishParser.getOtpSerial();
	           // otp 파일생성
	           saveFile(otpSN, sPassword,clientNonceRequest.getSeedString());
	       } else {
	           throw new KeyExchangeException(
	                   KeyExchangeError.NO_SUCCESS_HTTPSTATUSCODE.getCode(),
	                   KeyExchangeError.NO_SUCCESS_HTTPSTATUSCODE.getMessage()
	                           + "(" + status.getStatusCode() + ")");
	       }

	       // Reached only when the second reply was 200, so a successful call returns 200 and
	       // every failure path throws instead.
	       return status.getStatusCode();
	       
	   }

	   private boolean checkIsRooted() {
		return false;
	   }
	
	
	   /* OTP관련 함수 */
	   /**
	    * OTP 번호를 생성하는 함수
	    */
	   @Override
	   public String getOtpNumber( String sPassword) throws IOException, DecoderException, OTPException {
	
	       String s_for_return = "";
	       
	       boolean checkisRoot = checkIsRooted();
	       if(true == checkisRoot) {
	           throw new OTPException(OtpError.ROOTED_PHONE);
	       }
	
	       //otp번호 계산
	       s_for_return = otpCalculator.generateOtp(sPassword);
	
	       return s_for_return;
	   }
	
	   /**
	    * OTP API의 현재 버전을 확인하는 함수
	    */
	   @Override
	   public String getOtpApiVersion() {
	       return "Android-1.0.1-20180226-Examplesoft";
	   }
	
	   /**
	    * OTP번호의 남은시간을 반환하는 함수
	    */
	   @Override
	   public int getRemainOtpTime() {
	       // Delegates to the shared OtpGenerator; no password or rooting check is made here.
	       return otpCalculator.remainingSeconds();
	   }
	
	   /**
	    * 클라이언트가 가지고 있는 시리얼넘버를 반환하는 함수
	    */
	   @Override
	   public String getSerialNumber(String sPassword) throws IOException, DecoderException, OTPException {
	
	       String s_for_return = "";

	       boolean checkisRoot = checkIsRooted();
	       if(true == checkisRoot) {
	           throw new OTPException(OtpError.ROOTED_PHONE);
	       }
	       
	       SecureAccountStore accountStore = new SecureAccountStore(context);
	       // The password opens the stored account; the server-request methods call this to get
	       // the serial they send.
	       CredentialSet credentialSet = accountStore.loadAccount(sPassword);
	       s_for_return = credentialSet.getSerial();
	
	       return s_for_return;
	   }
	
	
	   /**
	    * OTP 파일이 있는지 여부를 확인하는 함수
	    */
	   @Override
	   public boolean isExistOtpFile() {
	
	       boolean for_return = false;
	
	       SecureAccountStore loginStore = new SecureAccountStore(context);
	       KeyFileStore keyFileStore = new KeyFileStore(context);
	
	       // The account and the key file must both exist; either one alone gives false.
	       if (loginStore.hasAccount() && keyFileStore.hasKey()) {
	           for_return = true;
	       }
	
	       return for_return;
	   }

	/* server 요청 관련 함수 */
	/**
	 * 시리얼 교체 요청을 보내는 함수
	 */
	@Override
	public String registerUesdSerialNumber(String serverUrl, String sPassword, String cpId, String serialNumber, String cpUser, String cpPasswd) 
		throws ClientProtocolException, IOException, DecoderException, OTPException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
		// Sends a serial request for the given serial, verifies the reply and, on success,
		// replaces the stored serial and seed. It returns the server code when that is not "00",
		// "01" when the MAC check fails, "99" when the saved serial does not read back as the
		// returned one, and "00" otherwise.
		HttpSender httpSender = new HttpSender();
		RequestFactory requestFactory = new RequestFactory();
	    String s_for_return = "";
	    String responseCode = "";
	    Hashtable <String, String> responseInfo;
	    String tk_serial = "";
	    String seed = "";
	    String mac = "";
	    SecretKeySpec aesSecretKey = null;
	    IvParameterSpec aesIv = null;
	    Cipher aesCipher = null;
	    byte[] inputMacByte;
	    byte[] normalizedSeed;
	    
	    MessageDigest sha1 = null;
	    
	    // http 통신 
	    responseInfo = httpSender.sendRequest(requestFactory.createRequest(MessageType.SERIAL_REQUEST, serverUrl, serialNumber, "ANDOTP2", cpId, cpUser, cpPasswd));
	    
	    // 응답코드, 응답시리얼, seed, mac값 가져오기 
	    responseCode = responseInfo.get("rescode");
	    // Hashtable.get gives null for an absent field, so a reply without rescode makes the
	    // equals check below throw NullPointerException.
	    tk_serial = responseInfo.get("serial");
	    seed = responseInfo.get("seed");
	    mac = responseInfo.get("mac");

	    // 응답코드 == 00(성공) 일 경우 
	    if (responseCode.equals("00")) {
	        // One constant supplies both key and IV, so its bytes must number 16: CBC needs a
	        // 16-byte IV, and 16 bytes also form a valid AES key.
	        aesSecretKey = new SecretKeySpec(CipherConstants.AES_KEY_AND_IV.getBytes(), "AES");
	        aesIv = new IvParameterSpec(CipherConstants.AES_KEY_AND_IV.getBytes());

	        aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        aesCipher.init(Cipher.DECRYPT_MODE, aesSecretKey, aesIv);
	        
	        // The seed arrives as URL-encoded Base64 of AES-CBC ciphertext, and these steps undo
	        // those layers in reverse order to get the raw seed bytes.
	        normalizedSeed = aesCipher.doFinal(Base64.decodeBase64(UrlCodec.decode(seed)));
	        // The MAC is only URL- and Base64-decoded, since it is compared rather than decrypted.
	        inputMacByte = Base64.decodeBase64(UrlCodec.decode(mac));

	        // The expected MAC is SHA-1 over the response code, the serial and the decrypted seed,
	        // fed in that order; any other order gives a different digest.
	        sha1 = MessageDigest.getInstance("SHA-1");
	        sha1.update(responseCode.getBytes());
	        sha1.update(tk_serial.getBytes());
	        sha1.update(normalizedSeed);

	        if (Arrays.equals(inputMacByte, sha1.digest())) {
	            s_for_return = "00";
	        } else {
	            // On a mismatch, "01" is returned before any stored file is touched.
	            s_for_return = "01";
	            return s_for_return;	            	
	        }
	    } else {
	        // Any other server code, such as "30", is passed back unchanged and nothing is saved.
	        s_for_return = responseCode;
	        return s_for_return;
	    }

		// 시리얼 갱신
        normalizedSeed = UrlCodec.encode(Base64.encodeBase64(normalizedSeed));
        
	    SecureAccountStore accountStore = new SecureAccountStore(context);
	    KeyFileStore keyFileStore = new KeyFileStore(context);
        // The current account and key record are loaded before saveFile overwrites them, so they
        // can be written back if the update does not take.
        CredentialSet loginInfoModel =accountStore.loadAccount(sPassword);
		SessionInfo keyInfo = keyFileStore.loadKey(loginInfoModel.encode());
		// The seed is stored again as URL-encoded Base64, now of the decrypted bytes, with a fresh
		// time slot and a counter of 0.
		saveFile(tk_serial,sPassword,new String(normalizedSeed));

        // 저장된 시리얼이 응답과 다르면 이전 정보로 복원
        if (!tk_serial.equals(getSerialNumber(sPassword))) {
           // Restores the previous records in the same order as saveFile: the account first, so
           // that its serialized form files the key record.
           String serialized = accountStore.saveAccount(loginInfoModel, sPassword);
		   keyFileStore.saveKey(keyInfo, serialized);
           
           s_for_return = "99";
           return s_for_return;
        }

	    // Reaching this line means the new records were saved and read back, so the result is
	    // "00".
	    return s_for_return;
	}

	/* server 요청 관련 함수 */
	/**
	 * 시리얼 재발급 요청
	 */
	@Override
	public String requestUesdSerialNumber(String serverUrl, String userId,String cpId, String cpUser, String cpPasswd) throws ClientProtocolException, IOException, DecoderException, OTPException {
		HttpSender httpSender = new HttpSender();
		RequestFactory requestFactory = new RequestFactory();
		Hashtable <String, String> responseInfo;
		// userId is passed as the password that getSerialNumber uses to open the stored account.
		String s_for_return = "";
		String serial = "";

		// Http 통신
		responseInfo = httpSender.sendRequest(
				requestFactory.createRequest(MessageType.SERIAL_REQUEST, serverUrl, this.getSerialNumber(userId), "ANDOTP2", cpId, cpUser, cpPasswd));

		// 인증서버에서 응답 값 가지고 오는 단계
		s_for_return = responseInfo.get("rescode");

		// Only a "00" reply is checked further: if the stored serial is "A1", a returned "A1"
		// keeps "00" and a returned "B2" gives "99"; other codes are returned unchanged.
		if (s_for_return.equals("00")) {
			serial = responseInfo.get("serial");
			if (this.getSerialNumber(userId).equals(serial)) {}
			else
			{
				s_for_return = "99";
			}
		}
		return s_for_return;
	}

	/* server 요청 관련 함수 */
	/**
	 *  시스템 시간 동기화 요청
	 */
	@Override
	public String syncSystemTime(String serverUrl, String sPassword,String deviceTime) throws IOException, DecoderException, OTPException {
		HttpSender httpSender = new HttpSender();
		RequestFactory requestFactory = new RequestFactory();
		Hashtable <String, String> responseInfo;
		String s_for_return = "";
		
		// The request carries the stored serial and the current GMT timestamp from DateUtil, and
		// the method returns only the server's rescode.
		responseInfo = httpSender.sendRequest(requestFactory.createRequest(MessageType.SYNC_TIME, serverUrl, this.getSerialNumber(sPassword), "ANDOTP2", DateUtil.formatGmtTimestamp()));
		
		// 응답 값에서 응답 코드 가져오기 
		s_for_return = responseInfo.get("rescode");
		
		return s_for_return;
	}

	/* server 요청 관련 함수 */
	/**
	 *  H/W정보 업데이트 요청
	 */
	@Override
	public String updateUserHWInfo(String serverUrl, String sPassword,String hardwareInfo) throws OTPException, IOException, DecoderException {
		HttpSender httpSender = new HttpSender();
		RequestFactory requestFactory = new RequestFactory();
		Hashtable <String, String> responseInfo;
		String s_for_return = "";
	
		// Sends the stored serial with hardwareInfo and returns the server's rescode unchanged.
		responseInfo = httpSender.sendRequest( requestFactory.createRequest(MessageType.HW_UPDATE, serverUrl, this.getSerialNumber(sPassword), "ANDOTP2", hardwareInfo));
	
		s_for_return = responseInfo.get("rescode");
	
		return s_for_return;
    }
}
