/*
 * The widget's health states, chosen by FloatingViewController's status methods.
 */
package com.talrilia.android.xcontrol.service.floating.classes;

public enum ViewStatus {
    ALRIGHT, TEN_MINUTES_WITHOUT_EVENT, FIVE_MINUTES_WITHOUT_SEND_EVENT
}
