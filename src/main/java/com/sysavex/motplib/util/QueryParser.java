package com.sysavex.motplib.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Hashtable;

public final class QueryParser {
	private HashMap<String, String> params = new HashMap<String, String>();

	// Parses "key=value&key2=value2" into a table
	static public Hashtable<String, String> parseQuery(String sUrl) {
		String[] pieces = sUrl.split("&");
		Hashtable<String, String> hsQuery = new Hashtable<String, String>();
		String[] pair;
		for (int i = 0; i < pieces.length; i++) {
			// A limit of 2 splits at the first '=' only, so a value may itself contain '='.
			pair = pieces[i].split("=", 2);
			// A piece with no '=' or with an empty key holds no pair and is skipped.
			if (pair.length < 2 || TextUtils.isEmpty(pair[0])) {
				continue;
			}
			int k = 0;
			for (String sItem : pair) {
				if (sItem != null && TextUtils.isEmpty(sItem) == false) {
					// Non-empty pieces are trimmed and packed toward the front of the same array.
					pair[k++] = sItem.trim();
				}
			}
			// If a key repeats, the value from its last occurrence wins.
			hsQuery.put(pair[0], pair[1]);
		}

		return hsQuery;
	}

	private void putParam(String key, String value) {
		this.params.put(key, value);
	}

	private void putBytesParam(String key, byte[] value) {
		this.params.put(key, new String(value));
	}
}
