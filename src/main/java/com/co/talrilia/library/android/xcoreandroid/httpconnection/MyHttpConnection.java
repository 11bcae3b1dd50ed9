/*
 * Declares a class with no fields, methods or behavior.
 */
package com.co.talrilia.library.android.xcoreandroid.httpconnection;

public class MyHttpConnection
{
}
