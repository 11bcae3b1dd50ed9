/*
 * Contract for a sender that posts one XPending, returns its XPendingResponse and reports its URL.
 */
package com.co.talrilia.library.android.xpending.interfaces;

import com.co.talrilia.library.android.xpending.classes.XPending;
import com.co.talrilia.library.android.xpending.classes.XPendingResponse;

public interface IXNotifyPending {
    String getUrl();
    XPendingResponse sendPending(XPending pending);
}
