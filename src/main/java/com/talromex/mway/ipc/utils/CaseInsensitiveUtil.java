package com.talromex.mway.ipc.utils;

import java.util.Iterator;
import java.util.Map;

public class CaseInsensitiveUtil {
	public static boolean containsSubsequence(final CharSequence cs,
			final CharSequence searchSeq) {
		if (cs == null || searchSeq == null) {
			return false;
		}
		final int len = searchSeq.length();
		final int max = cs.length() - len;

		for (int i = 0; i <= max; i++) {
			if (CaseInsensitiveUtil.regionMatchesAny(cs, true, i, searchSeq, 0,
					len)) {
				return true;
			}
		}
		return false;
	}

	static boolean regionMatchesAny(final CharSequence cs,
			final boolean ignoreCase, final int thisStart,
			final CharSequence substring, final int start, final int length) {
		if (cs instanceof String && substring instanceof String) {
			return ((String) cs).regionMatches(ignoreCase, thisStart,
					(String) substring, start, length);
		}
		return cs.toString().regionMatches(ignoreCase, thisStart,
				substring.toString(), start, length);
	}

	/**
	 * Checks a {@link Map} for the presence of key, matching entries more
	 * loosely, for example ignoring case.
	 * 
	 * @param map
	 *            the map to check, null returns false
	 * @param key
	 *            the keys to look for, null returns false
	 * @return true if the key is found in the map ignoring case.
	 * 
	 */
	public static boolean containsKeyIgnoreCase(Map map, String key) {
		if (map != null) {
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				if (((String) it.next()).equalsIgnoreCase(key)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Get a header ignoring cases on the key.
	 * 
	 * @param headers
	 *            The hashmap where the value results from.
	 * @param key
	 *            The case-insensitive key to search for.
	 */
	public static Object getValueIgnoreCase(Map headers, String key) {
		if (headers != null) {
			for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (((String) entry.getKey()).equalsIgnoreCase(key)) {
					return headers.get((String) entry.getKey());
				}
			}
		}
		return null;
	}
}
