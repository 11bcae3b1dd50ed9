package com.co.talrilia.library.android.xgrid.interfaces;

import android.view.View;

import com.co.talrilia.library.android.xgrid.view.XGridView;

/**Interface for grid events
 * 
 *
 * @param <T>
 */
public interface IXGridEvents <T> {
	/**Method to detect if delete icon has been pressed
	 * 
	 * @param grid
	 * @param row
	 */
	public void deleteRowClick(XGridView<T> grid,T row);
	/**Method to detect if edit icon has been pressed
	 * 
	 * @param grid
	 * @param row
	 */
	public void editRowClick(XGridView<T> grid,T row);
	/**Method to detect if more info icon has been pressed
	 * 
	 * @param grid
	 * @param row
	 */
	public void moreInfoRowClick(XGridView<T> grid,T row); 
	/**Method to detect if user click on row
	 * 
	 * @param grid
	 * @param tableRow
	 * @param row
	 */
	public void simpleRowClick(XGridView<T> grid, View tableRow, T row); 
}
