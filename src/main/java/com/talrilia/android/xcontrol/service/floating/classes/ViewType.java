/*
 * Which part of the floating widget showView displays, or whether it is hidden.
 */
package com.talrilia.android.xcontrol.service.floating.classes;

public enum ViewType {
    COLLAPSED, EXPANDED, HIDE
}
