package com.co.talrilia.library.android.xpending.classes;

/**Result of sending a pending record through IXNotifyPending (status and message)
 * 
 *
 */
public class XPendingResponse {

	private int est;
	private String msj;

	public int getEst() {
		return est;
	}

	public void setEst(int est) {
		this.est = est;
	}

	public String getMsj() {
		return msj;
	}

	public void setMsj(String msj) {
		this.msj = msj;
	}

}
