/*
 * Holds integer codes for four HTTP methods and one fixed connection-error message string.
 */
package com.co.talrilia.library.android.xcoreandroid.httpconnection;

public class HttpUtil
{
	public static final int			HTTP_DELETE	= 1;
	public static final int			HTTP_GET	= 2;
	public static final int			HTTP_POST	= 3;
	public static final int			HTTP_PUT	= 4;
	
	public static final String		E_CONNECTION = "Problemas de conexion!";
}
