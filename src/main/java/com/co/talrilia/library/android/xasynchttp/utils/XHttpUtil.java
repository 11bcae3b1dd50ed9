/*
 * Holds shared user messages, a notification id and HTTP method codes, plus a helper that
 * percent-encodes a few characters in a URL string.
 */
package com.co.talrilia.library.android.xasynchttp.utils;

public class XHttpUtil {

	public static final String MSJ_ERRORNETWORK = "En este momento no tienes conexión a la red, por favor verifica tu conexión a Internet.";
	public static final String MSJ_ERRORWS = "En este momento no podemos procesar tu solicitud, inténtalo más tarde.";

	public static final String E_CONNECTION = "Problemas de conexion!";
	public static final int NOTIFY_DOWNLOAD = 1;

	public static final int HTTP_DELETE = 1;
	public static final int HTTP_GET = 2;
	public static final int HTTP_POST = 3;
	public static final int HTTP_PUT = 4;

	/**
	 * Escapes only square brackets, braces, double quote, plus and space, and copies every other
	 * character unchanged, so "a b+c" becomes "a%20b%2Bc". Existing percent signs are not escaped
	 * again. A null input gives an empty string, not null.
	 */
	public static String urlEncode(String url) {
		StringBuilder enc = new StringBuilder();

		if (url != null) {
			char c;
			int length = url.length();
			for (int i = 0; i < length; i++) {
				c = url.charAt(i);
				switch (c) {
					case '[':
						enc.append("%5B");
						break;
					case ']':
						enc.append("%5D");
						break;
					case '{':
						enc.append("%7B");
						break;
					case '}':
						enc.append("%7D");
						break;
					case '"':
						enc.append("%22");
						break;
					case '+':
						enc.append("%2B");
						break;
					case ' ':
						enc.append("%20");
						break;
					default:
						enc.append(c);
						break;
				}
			}
		}

		return enc.toString();
	}
}
