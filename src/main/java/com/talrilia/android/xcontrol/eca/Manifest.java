/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.talrilia.android.xcontrol.eca;

public final class Manifest {
    public final static class permission {

        public final static String C2D_MESSAGE =
                "com.talrilia.android.xcontrol.eca.permission.C2D_MESSAGE";
    }
}
