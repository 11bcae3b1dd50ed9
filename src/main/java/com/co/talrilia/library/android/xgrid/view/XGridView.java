package com.co.talrilia.library.android.xgrid.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.co.talrilia.library.android.xgrid.R;
import com.co.talrilia.library.android.xgrid.classes.XGridColumn;
import com.co.talrilia.library.android.xgrid.classes.XRowGridFactory;
import com.co.talrilia.library.android.xgrid.interfaces.IXGridEvents;

import java.util.Collection;

/**View to show an array of data
 * 
 *
 * @param <T>
 */
public class XGridView<T> extends TableLayout {

	/** Variables **/
	private Collection<T> data;
	/**
	 * Raw mode: rawClumns supplies the header only when columns is null, and rawRows supplies the
	 * rows only when data is null.
	 */
	private Object[][] rawRows;
	private Object[] rawClumns;
	
	/** Border width on horizontal axis **/
	private int borderHorizontal;
	/** Border width on vertical axis **/
	private int borderVertical;
	/** Grid line width on horizontal axis **/
	private int gridHorizontal;
	/** Grid line width on vertical axis **/
	private int gridVertical;
	/** Show horizontal line**/
	private boolean showHLine;
	/** Show vertical line**/
	private boolean showVLine;
	
	/** Row with alternate color rows **/
	private boolean rowAlternate;
	
	/** Has more info icon **/
	private boolean hasMoreInfo = true;
	/** Is deletable**/
	private boolean deletable = true;
	/** Is editable**/
	private boolean editable = true;
	/** Row is clickable**/
	private boolean rowClick;
	
	/**POJO type**/
	private Class<T> class_;

	/** Columns of table */
	private SparseArray<XGridColumn> columns;
	
	/** Color for grid (border, separator)**/
	private int borderColor;
	/** Color for header background **/
	private int headerBackgroundColor;
	/** Color for header text**/
	private int headerTextColor;
	/** Text size in header */
	private float headerTextSize;
	/** Color for rows background **/
	private int rowBackgroundColor;
	/** Color for rows background with alternate condition **/
	private int rowBackgroundAlternateColor;
	/** Color for rows text**/
	private int rowTextColor;
	/** Text size in rows */
	private float rowTextSize;
	/** Resource for edit icon **/
	private int editResource;
	/** Resource for delete icon **/
	private int deleteResource;
	/** Resource for info icon **/
	private int infoResource;
	
	/**
	 * Passed unchanged to every row the factory builds. It stays null unless set.
	 */
	private ColorFilter colorFilter;
	
	/**
	 * May be null. The row click listener checks it at click time, so it can be set after
	 * createGrid.
	 */
	private IXGridEvents<T> gridEvents;
	
	/** Constructor for into XML file
	 * 
	 * @param context
	 * @param attrs
	 */
	public XGridView(Context context, AttributeSet attrs) {
		// Neither this constructor nor the next calls defaultValues, so borders, colors, text
		// sizes and icon resources stay 0 and columns stays null until they are set.
		super(context, attrs);
	}
	
	/** Constructor by default
	 * 
	 * @param context
	 */
	public XGridView(Context context) {
		// Needed by the other constructors so that getContext() works before defaultValues reads
		// resources.
		super(context);
	}
	
	/** Constructor to create grid
	 * 
	 * @param context
	 * @param class_
	 */
	public XGridView(Context context, Class<T> class_){
		// With no data, alternate row coloring starts off.
		this(context, class_, null, false);
	}
	
	/** Constructor to create grid
	 * 
	 * @param context
	 * @param class_
	 * @param data
	 */
	public XGridView(Context context, Class<T> class_, Collection<T> data){
		// Passing data turns alternate row coloring on.
		this(context, class_, data, true);
	}
	
	/** Constructor to create grid
	 * 
	 * @param context
	 * @param class_
	 * @param data
	 * @param rowAlternate
	 */
	public XGridView(Context context, Class<T> class_, Collection<T> data, 
			boolean rowAlternate){
		this(context);
		// class_ must be set before buildColumns, which reads it.
		this.class_ = class_;
		this.data = data;
		this.rowAlternate = rowAlternate;
		
		// Needs the context set by this(context).
		defaultValues();
		buildColumns();
	}	
	
	/** Constructor to create grid with raw data
	 * 
	 * @param context
	 * @param rawClumns
	 */
	public XGridView(Context context, Object[] rawClumns){
		this(context, rawClumns, null, false);
	}
	
	/** Constructor to create grid with raw data
	 * 
	 * @param context
	 * @param rawClumns
	 * @param rawRows
	 */
	public XGridView(Context context, Object[] rawClumns, Object[][] rawRows){
		this(context, rawClumns ,rawRows, true);
	}
	
	/** Constructor to create grid with raw data
	 * 
	 * @param context
	 * @param rawClumns
	 * @param rawRows
	 * @param rowAlternate
	 */
	public XGridView(Context context, Object[] rawClumns, Object[][] rawRows, 
			boolean rowAlternate){
		// buildColumns is not called here, so columns stays null and the header comes from
		// rawClumns.
		this(context);
		this.rawClumns = rawClumns;
		this.rawRows = rawRows;
		this.rowAlternate = rowAlternate;
		defaultValues();
	}
	
	/** Set default values
	 */
	private void defaultValues(){
		borderHorizontal = 2;
		borderVertical = 2;
		gridHorizontal = 1;
		gridVertical = 1;
		hasMoreInfo = true;
		deletable = true;
		editable = true;
		rowClick = false;
		
		Context mContext = getContext();
		
		borderColor = mContext.getResources().getColor(R.color.grey2);
		headerBackgroundColor = mContext.getResources().getColor(R.color.green1);
		headerTextColor = mContext.getResources().getColor(R.color.white1);
		// Header and row text sizes are passed to the factory as floats. Rows default to 16, which
		// is smaller than the header's 18.
		headerTextSize = 18;
		rowBackgroundColor = mContext.getResources().getColor(R.color.white1);
		rowBackgroundAlternateColor = mContext.getResources().getColor(R.color.grey1);
		rowTextColor = mContext.getResources().getColor(R.color.black1);
		rowTextSize = 16;
		editResource = R.drawable.edit;
		deleteResource = R.drawable.delete;
		infoResource = R.drawable.more_info;
		
	}
	
	/** Get the parameter for enable the edit icon
	 * 
	 * @return
	 */
	public boolean isEditable() {
		return editable;
	}

	/** Set the parameter for enable the edit icon
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Get the parameter for enable the delete icon
	 * 
	 * @return
	 */
	public boolean isDeletable() {
		return deletable;
	}

	/** Set the parameter for enable the delete icon
	 * 
	 * @param deletable
	 */
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	/** Get the parameter for enable the more info icon
	 * 
	 * @return
	 */
	public boolean hasMoreInfo() {
		return hasMoreInfo;
	}

	/** Set the parameter for enable the more info icon
	 * 
	 * @param hasMoreInfo
	 */
	public void setHasMoreInfo(boolean hasMoreInfo) {
		this.hasMoreInfo = hasMoreInfo;
	}

	/** Get the parameter to detect if user clicked on row
	 * 
	 * @return
	 */
	public boolean isRowClick() {
		return rowClick;
	}

	/** Set the parameter to detect if user clicked on row
	 * 
	 * @param rowClick
	 */
	public void setRowClick(boolean rowClick) {
		this.rowClick = rowClick;
	}

	/** Check if horizontal line is visible
	 * 
	 * @return
	 */
	public boolean isShowHLine() {
		return showHLine;
	}

	/** Set if horizontal line is visible
	 * 
	 * @param showHLine
	 */
	public void setShowHLine(boolean showHLine) {
		this.showHLine = showHLine;
	}

	/** Check if vertical line is visible
	 * 
	 * @return
	 */
	public boolean isShowVLine() {
		return showVLine;
	}

	/** Set if vertical line is visible
	 * 
	 * @param showVLine
	 */
	public void setShowVLine(boolean showVLine) {
		this.showVLine = showVLine;
	}
	
	/** Set if horizontal and vertical lines are visible
	 * 
	 * @param showGridLines
	 */
	public void showGridLines(boolean showGridLines){
		// Turns the horizontal and vertical lines on or off together.
		this.showVLine = showGridLines;
		this.showHLine = showGridLines;
	}

	/** Check if has row alternate
	 * 
	 * @return
	 */
	public boolean isRowAlternate() {
		return rowAlternate;
	}

	/** Set if has row alternate
	 * 
	 * @param rowAlternate
	 */
	public void setRowAlternate(boolean rowAlternate) {
		this.rowAlternate = rowAlternate;
	}

	/** Get horizontal border size
	 * 
	 * @return
	 */
	public int getBorderHorizontal() {
		return borderHorizontal;
	}

	/** Set horizontal border size
	 * 
	 * @param borderHorizontal
	 */
	public void setBorderHorizontal(int borderHorizontal) {
		this.borderHorizontal = borderHorizontal;
	}

	/** Get header background color
	 * 
	 * @return
	 */
	public int getHeaderBackgroundColor() {
		return headerBackgroundColor;
	}

	/** Set header background color
	 * 
	 * @param headerBackgroundColor
	 */
	public void setHeaderBackgroundColor(int headerBackgroundColor) {
		this.headerBackgroundColor = headerBackgroundColor;
	}

	/** Get vertical border size
	 * 
	 * @return
	 */
	public int getBorderVertical() {
		return borderVertical;
	}

	/** Set vertical border size
	 * 
	 * @param borderVertical
	 */
	public void setBorderVertical(int borderVertical) {
		this.borderVertical = borderVertical;
	}

	/** Get separator size
	 * 
	 * @return
	 */
	public int getGridHorizontal() {
		return gridHorizontal;
	}

	/** Set separator size
	 * 	
	 * @param gridHorizontal
	 */
	public void setGridHorizontal(int gridHorizontal) {
		this.gridHorizontal = gridHorizontal;
	}
	
	/** Get grid separator thickness
	 * 
	 * @return
	 */
	public int getGridVertical() {
		return gridVertical;
	}
	
	/** Set grid separator thickness
	 * 
	 * @param gridVertical
	 */
	public void setGridVertical(int gridVertical) {
		this.gridVertical = gridVertical;
	}

	/** Get border color
	 * 
	 * @return
	 */
	public int getBorderColor() {
		return borderColor;
	}

	/** Set border color
	 * 
	 * @param borderColor
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	/** Get header text color
	 * 
	 * @return
	 */
	public int getHeaderTextColor() {
		return headerTextColor;
	}

	/** Set header text color
	 * 
	 * @param headerTextColor
	 */
	public void setHeaderTextColor(int headerTextColor) {
		this.headerTextColor = headerTextColor;
	}

	/** Get row background color
	 * 
	 * @return
	 */
	public int getRowBackgroundColor() {
		return rowBackgroundColor;
	}

	/** Set row background color
	 * 
	 * @param rowBackgroundColor
	 */
	public void setRowBackgroundColor(int rowBackgroundColor) {
		this.rowBackgroundColor = rowBackgroundColor;
	}

	/** Get row background color in alternate condition
	 * 
	 * @return
	 */
	public int getRowBackgroundAlternateColor() {
		return rowBackgroundAlternateColor;
	}

	/** Set row background color in alternate condition
	 * 
	 * @param rowBackgroundAlternateColor
	 */
	public void setRowBackgroundAlternateColor(int rowBackgroundAlternateColor) {
		this.rowBackgroundAlternateColor = rowBackgroundAlternateColor;
	}

	/** Get text color for row
	 * 
	 * @return
	 */
	public int getRowTextColor() {
		return rowTextColor;
	}

	/** Set text color for row
	 * 
	 * @param rowTextColor
	 */
	public void setRowTextColor(int rowTextColor) {
		this.rowTextColor = rowTextColor;
	}

	/** Get drawable resource for edit icon
	 * 
	 * @return
	 */
	public int getEditResource() {
		return editResource;
	}

	/** Set drawable resource for edit icon
	 * 
	 * @param editResource
	 */
	public void setEditResource(int editResource) {
		this.editResource = editResource;
	}

	/** Get drawable resource for delete icon
	 * 
	 * @return
	 */
	public int getDeleteResource() {
		return deleteResource;
	}

	/** Set drawable resource for delete icon
	 * 
	 * @param deleteResource
	 */
	public void setDeleteResource(int deleteResource) {
		this.deleteResource = deleteResource;
	}

	/** Get drawable resource for info icon
	 * 
	 * @return
	 */
	public int getInfoResource() {
		return infoResource;
	}

	/** Set drawable resource for info icon
	 * 
	 * @param infoResource
	 */
	public void setInfoResource(int infoResource) {
		this.infoResource = infoResource;
	}

	/** Get color filter passed to the rows
	 * 
	 * @return
	 */
	public ColorFilter getColorFilter() {
		return colorFilter;
	}

	/** Set color filter passed to the rows
	 * 
	 * @param colorFilter
	 */
	public void setColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
	}

	/** Get SparseArray columns in th grid
	 * 
	 * @return
	 */
	public SparseArray<XGridColumn> getColumns() {
		return columns;
	}

	/** Set SparseArray columns in th grid
	 * 
	 * @param columns
	 */
	public void setColumns(SparseArray<XGridColumn> columns) {
		// Like every setter here, this has no visible effect until createGrid runs again.
		// createGrid removes all views and rebuilds the grid.
		this.columns = columns;
	}

	/** Set collection of data
	 * 
	 * @param data
	 */
	public void setData(Collection<T> data) {
		this.data = data;
	}

	/** Get events for grid
	 * 
	 * @return
	 */
	public IXGridEvents<T> getGridEvents() {
		return gridEvents;
	}

	/** set events for grid
	 * 
	 * @param gridEvents
	 */
	public void setGridEvents(IXGridEvents<T> gridEvents) {
		this.gridEvents = gridEvents;
	}

	/** Get Java class represented in grid
	 * 
	 * @return
	 */
	public Class<T> getClass_() {
		return class_;
	}

	/** Define Java class represented in grid
	 * 
	 * @param class_
	 */
	public void setClass_(Class<T> class_) {
		this.class_ = class_;
		// Rebuilds columns at once from the class annotations. Any value given to setColumns is
		// lost.
		buildColumns();
	}

	/** Define raw columns for grid
	 * 
	 * @param rawClumns
	 */
	public void setRawClumns(Object[] rawClumns) {
		// Used only while columns is null.
		this.rawClumns = rawClumns;
	}

	/** Define raw data for grid
	 * 
	 * @param rawRows
	 */
	public void setRawRows(Object[][] rawRows) {
		// Ignored while data is not null.
		this.rawRows = rawRows;
	}

	/** Build columns for grid based in annotations
	 * 
	 */
	private void buildColumns(){
		columns = XRowGridFactory.getColumns(class_);
	}
	
	/** Set row text size 
	 * 
	 * @param rowTextSize
	 */
	public void setRowTextSize(float rowTextSize) {
		this.rowTextSize = rowTextSize;
	}
	
	/** Set header text size 
	 * 
	 * @param headerTextSize
	 */
	public void setHeaderTextSize(float headerTextSize) {
		this.headerTextSize = headerTextSize;
	}

	
	/** Create data grid
	 *
	 */
	public void createGrid(){
		
		//Get context
		final Context mContext = getContext();
		
		//Remove all views
		this.removeAllViews();
		
		// Center layout
		this.setGravity(Gravity.CENTER_HORIZONTAL);
			
		//Add horizontal border 
		
		this.addView(XRowGridFactory.getHLine(mContext, borderHorizontal, borderColor));

		// Header row

		if (columns != null){
			// The annotation-based header wins when both header sources are set. With neither set,
			// no header row is added. With showHLine false, a single separator follows. With
			// showHLine true, each row draws its own separator above it instead.
			this.addView(XRowGridFactory.getHeaderRow(mContext, columns,
					showVLine, gridVertical, borderColor, headerBackgroundColor,
					headerTextColor, headerTextSize));
		} else if (rawClumns != null){
			this.addView(XRowGridFactory.getHeaderRow(mContext, rawClumns, 
					showVLine, gridVertical, borderColor, headerBackgroundColor,
					headerTextColor, headerTextSize));
		}

		// Line separator
		if (!showHLine)
			this.addView(XRowGridFactory.getHLine(mContext, gridHorizontal, borderColor));
		
		// This starts true and is flipped before each drawn row, so the first row is normal. With
		// three rows the flags are false, true, false. The alternate color applies only when
		// rowAlternate is also set.
		boolean alternative = true;
		
		// If has real data sources
		if (data != null){
			// The typed data wins. If it is non-null, rawRows is skipped even when data is empty.
			for (final T detail : this.data) {
				// A null entry is skipped entirely. It adds no separator and does not flip the
				// alternate flag.
				if (detail != null) {
					
					// Line separator
					if (showHLine)
						this.addView(XRowGridFactory.getHLine(mContext, gridHorizontal, borderColor));
					
					alternative = (!alternative) ? true : false;
					final TableRow tableRow = XRowGridFactory.getRow(mContext, 
							detail, this.columns, (alternative && rowAlternate), 
							this, editable, deletable, hasMoreInfo, showVLine,
							borderVertical, gridVertical, borderColor, rowBackgroundColor,
							rowBackgroundAlternateColor, rowTextColor, editResource, 
							deleteResource, infoResource, rowTextSize, colorFilter);
					
					// The listener is attached only if rowClick was true when the grid was built.
					// Changing it later needs a new createGrid.
					if (rowClick)
						tableRow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// gridEvents is read when the click happens, not when the grid is
								// built.
								if (gridEvents != null)
									gridEvents.simpleRowClick(XGridView.this, tableRow, detail);
							}
						});
					this.addView(tableRow);
				}

			}
		// Else if raw data has data	
		} else if (rawRows != null) {
			// Null rows are skipped and do not flip the alternate flag.
			for (Object[] row : rawRows) {
				if (row != null) {
					
					// Line separator
					if (showHLine)
						this.addView(XRowGridFactory.getHLine(mContext, gridHorizontal, borderColor));
					
					alternative = (!alternative) ? true : false;
					
					// Raw rows get no edit, delete or info icons and no click listener.
					this.addView(XRowGridFactory.getRow(mContext, row, 
							(alternative && rowAlternate), showVLine, borderVertical,
							gridVertical, borderColor, rowBackgroundColor, 
							rowBackgroundAlternateColor, rowTextColor, rowTextSize,
							colorFilter));
				}
			}
		}
		
		//Add horizontal border 
		this.addView(XRowGridFactory.getHLine(mContext, borderHorizontal, borderColor));
	}
	
	/** Get collection of data
	 * 
	 * @return
	 */
	public Collection<T> getData() {
		return data;
	}
	
	/** Get matrix with raw data
	 * 
	 * @return
	 */
	public Object[][] getRawData(){
		return rawRows;
	}
}
