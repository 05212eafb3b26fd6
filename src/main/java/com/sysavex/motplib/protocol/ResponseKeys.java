/*
 * Lowercase reply field names; "rescode", "serial", "seed" and "mac" are the keys that OTPStub
 * reads from the Hashtable HttpSender returns.
 */
package com.sysavex.motplib.protocol;

public final class ResponseKeys {

	private static String SERIAL_KEY = "serial";
	private static String TOKEN_NAME_KEY = "tokenname";
	private static String DEVICE_TIME_KEY = "devicetime";
	private static String CP_ID_KEY = "cpid";
	private static String CP_USER_KEY ="cpuser";
	private static String CP_PASSWORD_KEY = "cppassword";
	private static String SEED_KEY = "seed";
	private static String MAC_KEY = "mac";
	private static String RES_CODE_KEY = "rescode";
}
