/*
 * A single action that FloatingViewController runs from its extra-action button.
 */
package com.talrilia.android.xcontrol.service.floating.classes;

public interface IExtraAction {

    void extraAction();
}
