package com.co.talrilia.library.android.xpending.classes;

import com.co.talrilia.library.android.xgrid.annotations.XColumnInfo;
import com.co.talrilia.library.android.xgrid.annotations.XRowInfo;

/**Class to show the detail of the pending records of one type and state
 * 
 *
 */
@XRowInfo
public class XPendingDetail {

	/** Icon to show (drawable id of the state)**/
	@XColumnInfo(	isImage = true, 
					columnName="",
					columnIndex = 0)
	private int icon;

	/** Code of the pending record**/
	@XColumnInfo(	columnName="Código",
					columnIndex = 1)
	private String code;

	/** Description of the pending record**/
	@XColumnInfo(	columnName="Descripción",
					columnIndex = 2)
	private String description;

	/** Server response of the last send**/
	@XColumnInfo(	columnName="Respuesta",
					columnIndex = 3)
	private String response;

	/** Date of the pending record (yyyy-MM-dd HH:mm:ss)**/
	@XColumnInfo(	columnName="Fecha",
					columnIndex = 4)
	private String date;

	/**Constructor 
	 * 
	 * @param icon
	 * @param code
	 * @param description
	 * @param response
	 * @param date
	 */
	public XPendingDetail(int icon, String code, String description, String response, String date) {
		this.icon = icon;
		this.code = code;
		this.description = description;
		this.response = response;
		this.date = date;
	}

}
