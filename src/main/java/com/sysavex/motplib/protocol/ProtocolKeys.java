/*
 * Gathers the key exchange string constants as private static fields. They include message field
 * names such as ProtocolVersion, MessageCode, SessionID, ServerNonce and ExchangeKey.N/E, and the
 * message codes ClientHello, ServerHello, ClientNonce and ServerFinish. Other fields hold the
 * protocol version value "2_0", RSA-OAEP with a key size of "1024", image format and size values,
 * and several salt fields. The token type "ANDOTP2" is the same literal that OTPStub passes to
 * RequestFactory for its serial, time-sync and hardware requests. AES_BLOCK_SIZE is 16, the block
 * size the AES-CBC cipher in OTPStub works in.
 */
package com.sysavex.motplib.protocol;

public final class ProtocolKeys {

	private static String ENCRYPTED_CLIENT_NONCE = "EncryptedClientNonce";
	private static String OTP_KEY_VERIFICATION_MAC = "OTPKeyVerificationMAC";
	private static String HW_INFO = "HwInfo";
	private static String SERVER_NONCE = "ServerNonce";
	private static String EXCHANGE_KEY_N_NAME = "ExchangeKey.N";
	private static String EXCHANGE_KEY_E_NAME = "ExchangeKey.E";
	private static String OTP_SN = "OtpSN";
	private static String SEED_GENERATION_SALT = "<SEED_GENERATION_SALT>";
	private static String KEY_VERIFICATION_MAC_SALT = "<KEY_VERIFICATION_MAC_SALT>";
	private static String SEED_GENERATION_DPRNG_SALT = "<SEED_GENERATION_DPRNG_SALT>";
	private static String OTP_GENERATION_SALT = "<OTP_GENERATION_SALT>";
	private static String HW_INFO_CREATE_SALT = "<HW_INFO_CREATE_SALT>";
	private static int AES_BLOCK_SIZE = 16;
	private static String PARAM_S = "S";
	private static String PARAM_K = "K";
	private static String PARAM_L = "L";
	private static String DEFAULT_SERIAL = "Default Serial 1101";
	private static String PROTOCOL_VERSION_KEY = "ProtocolVersion";
	private static String PROTOCOL_VERSION_VALUE = "2_0";
	private static String MESSAGE_CODE_KEY = "MessageCode";
	private static String CLIENT_HELLO = "ClientHello";
	private static String SERVER_HELLO = "ServerHello";
	private static String CLIENT_NONCE_KEY = "ClientNonce";
	private static String SERVER_FINISH = "ServerFinish";
	private static String STATUS_CODE_KEY = "StatusCode";
	private static String ZERO_STRING = "0";
	private static String TOKEN_NAME_KEY = "TokenName";
	private static String TOKEN_TYPE_ANDOTP2 = "ANDOTP2";
	private static String ENC_ALGORITHM_KEY = "EncAlgorithm";
	private static String RSA_OAEP_ALGORITHM = "RSA-OAEP";
	private static String ENC_KEY_SIZE_KEY = "EncKeySize";
	private static String RSA_KEY_SIZE_VALUE = "1024";
	private static String COMM_ID_KEY = "CommId";
	private static String PLATFORM_KEY = "Platform";
	private static String PLATFORM_ANDROID = "Android";
	private static String PHONE_MODEL_KEY = "PhoneModel";
	private static String PHONE_NUMBER_KEY = "PhoneNumber";
	private static String OTP_CA_ID_KEY = "OtpCaId";
	private static String SUPPORT_IMAGE_FORMAT_KEY = "SupportImageFormat";
	private static String IMAGE_FORMAT_PNG = "PNG";
	private static String SUPPORT_IMAGE_SIZE_KEY = "SupportImageSize";
	private static String IMAGE_SIZE_VALUE = "3";
	private static String SESSION_ID_KEY = "SessionID";
}
