package com.co.talrilia.library.android.xpending.classes;

import android.view.Gravity;

import com.co.talrilia.library.android.xgrid.annotations.XColumnInfo;
import com.co.talrilia.library.android.xgrid.annotations.XRowInfo;

/**Class to show summary of send pendings
 * 
 *
 */
@XRowInfo
public class XPendingSummary {

	/** Pending type**/
	private int type;

	/** Icon to show**/
	@XColumnInfo(	isImage = true, 
					columnName="",
					columnIndex = 0)
	private int icon;

	/** Description**/
	@XColumnInfo(	columnName="Pendiente",
					columnIndex = 1)
	private String description;
	
	/** Number of sent pending records**/
	@XColumnInfo(	columnName="Enviados",
					isNumeric = true,
					alignment = Gravity.CENTER,
					columnIndex = 2)
	private int sents;

	/** Number of error pending records**/
	@XColumnInfo(	columnName="No enviados",
					isNumeric = true,
					alignment = Gravity.CENTER,
					columnIndex = 3)
	private int errors;

	/** Number of pending records (new)**/
	@XColumnInfo(	columnName="Nuevos",
					isNumeric = true,
					alignment = Gravity.CENTER,
					columnIndex = 4)
	private int news;
	
	/**constructor by default
	 * 
	 */
	public XPendingSummary(){
		
	}
	
	/**Constructor 
	 * 
	 * @param type
	 * @param icon
	 * @param description
	 * @param sentPendings
	 * @param errorPendings
	 * @param newPendings
	 */
	public XPendingSummary(int type, int icon, String description, int sentPendings,
			int errorPendings, int newPendings) {
		// type has no XColumnInfo, so it is stored but never shown as a grid column. icon is
		// column 0, an image column with an empty header.
		this.type = type;
		this.icon = icon;
		this.description = description;
		// The counts go into sents, errors and news. The get/set*Pendings accessors read and write
		// these same fields.
		this.sents = sentPendings;
		this.errors = errorPendings;
		this.news = newPendings;
	}

	/**Get type of pendings
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**Set type of pendings
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**Get icon to show
	 * 
	 * @return
	 */
	public int getIcon() {
		return icon;
	}

	/**Set icon to show
	 * 
	 * @param icon
	 */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**get number of error pendings
	 * 
	 * @return
	 */
	public int getErrorPendings() {
		return errors;
	}

	/**Set number of error pendings
	 * 
	 * @param errorPendings
	 */
	public void setErrorPendings(int errorPendings) {
		this.errors = errorPendings;
	}

	/**Get number of new pending records
	 * 
	 * @return
	 */
	public int getNewPendings() {
		return news;
	}

	/**Set number of new pending records
	 * 
	 * @param newPendings
	 */
	public void setNewPendings(int newPendings) {
		this.news = newPendings;
	}

	/**Get number of sent pending records
	 * 
	 * @return
	 */
	public int getSentPendings() {
		return sents;
	}

	/**Set number of sent pending records
	 * 
	 * @param sentPendings
	 */
	public void setSentPendings(int sentPendings) {
		this.sents = sentPendings;
	}

	/**Get description to show
	 * 
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**Set description to show
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
}
