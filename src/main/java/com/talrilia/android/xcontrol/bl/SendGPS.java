/*
 * Declares SendGPS, an empty class with no fields or methods.
 */
package com.talrilia.android.xcontrol.bl;

public class SendGPS {
}
