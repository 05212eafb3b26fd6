/*
 * Encodes byte arrays or strings into URL form and decodes them back. Letters, digits and a few
 * marks are kept, a space becomes '+', and every other byte becomes '%' plus two uppercase hex
 * digits. String decoding first reverses this at byte level, then reads the bytes as EUC-KR,
 * falling back to the platform charset if EUC-KR cannot be used.
 */
package com.sysavex.motplib.util;

import java.io.ByteArrayOutputStream;

// URL encoding and decoding, using EUC-KR as the default charset
public final class UrlCodec {
	/**
	 * Indexed by a nibble value 0 to 15 to produce one hex character.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final String DEFAULT_CHARSET = "euc-kr";

	private static String defaultCharset() {
		return DEFAULT_CHARSET;
	}

	public static final String decode(String str) throws DecoderException {
		if (str == null) {
			return null;
		}
		return decodeWithCharset(str, DEFAULT_CHARSET);
	}

	private static final boolean isUnreserved(int c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
				|| (c >= '0' && c <= '9') || (c == '-') || (c == '_')
				|| (c == '.') || (c == '*') || (c == ' ');
	}

	private static byte[] encodeBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		for (int i = 0; i < bytes.length; i++) {
			int v = bytes[i];

			// Java bytes are signed, so this lifts them into 0 to 255; for example, byte -22
			// becomes 234, which encodes as %EA.
			if (v < 0)
				v += 256;

			if (((v >= 'a') && (v <= 'z')) || ((v >= 'A') && (v <= 'Z'))
					|| ((v >= '0') && (v <= '9')) || (v == '-') || (v == '_')
					|| (v == '.') || (v == '*') || (v == ' ')) {
				if (v == ' ') {
					v = '+';
				}
				buffer.write(v);
			} else {
				buffer.write('%');
				char p1 = HEX_DIGITS[((v & 0xF0) >> 4)];
				char p2 = HEX_DIGITS[(v & 0xF)];

				buffer.write(p1);
				buffer.write(p2);
			}
		}
		return buffer.toByteArray();
	}

	private static String encodeWithCharset(String src, String charset) {
		if (src == null) {
			return null;
		}
		byte[] enc;
		try {
			enc = src.getBytes(charset);
		} catch (Exception e) {
			// If the named charset is rejected, the platform default charset is used instead.
			enc = src.getBytes();
		}
		return new String(encode(enc));
	}

	private static String encodeString(String str) {
		if (str == null) {
			return null;
		}
		return encodeWithCharset(str, defaultCharset());
	}

	public static final byte[] encode(byte[] src) {
		if (src == null) {
			return null;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		for (int i = 0; i < src.length; i++) {
			int v = src[i];

			if (v < 0)
				v += 256;

			if (((v >= 'a') && (v <= 'z')) || ((v >= 'A') && (v <= 'Z'))
					|| ((v >= '0') && (v <= '9')) || (v == '-') || (v == '_')
					|| (v == '.') || (v == '*') || (v == ' ')) {
				if (v == ' ') {
					v = '+';
				}
				buffer.write(v);
			} else {
				buffer.write('%');
				char p1 = HEX_DIGITS[((v & 0xF0) >> 4)];
				char p2 = HEX_DIGITS[(v & 0xF)];

				buffer.write(p1);
				buffer.write(p2);
			}
		}
		return buffer.toByteArray();
	}

	/**
	 * For example, "%41" gives d1=4 and d2=1, so (4<<4)+1 = 65 is written. A '%' with fewer than
	 * two following bytes runs off the array, and that is reported as DecoderException.
	 */
	private static byte[] decodeBytes(byte[] bytes) throws DecoderException {
		if (bytes == null) {
			return null;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (int i = 0; i < bytes.length; i++) {
			byte v = bytes[i];

			if (v == '+') {
				v = ' ';
			} else if (v == '%') {
				try {
					int d1 = Character.digit((char) bytes[(++i)], 16);

					int d2 = Character.digit((char) bytes[(++i)], 16);

					if ((d1 == -1) || (d2 == -1)) {
						throw new DecoderException("Invalid URL encoding");
					}

					buffer.write((char) ((d1 << 4) + d2));
					continue;
				} catch (ArrayIndexOutOfBoundsException e) {

					throw new DecoderException("Invalid URL encoding");
				}
			}

			buffer.write(v);
		}
		return buffer.toByteArray();
	}

	private static String decodeWithCharset(String src, String charset)
			throws DecoderException {
		if (src == null) {
			return null;
		}
		// Encoded text is plain ASCII, so the platform charset only has to carry those bytes into
		// decodeBytes.
		byte[] dec = decodeBytes(src.getBytes());

		try {
			return new String(dec, charset);
		} catch (Exception e) {
		}
		return new String(dec);
	}

	/**
	 * Returns raw decoded bytes, with no charset applied.
	 */
	public static final byte[] decode(byte[] bytes) throws DecoderException {
		return decodeBytes(bytes);
	}
}
