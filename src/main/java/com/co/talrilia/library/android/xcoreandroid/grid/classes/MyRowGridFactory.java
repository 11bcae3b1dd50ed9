/*
 * Builds Android TableRow views for a grid: header rows, body rows, and thin grey views used as
 * outer borders and cell separators. One family of methods takes plain Object arrays and draws
 * each value as it is. The other family first gets a SparseArray of MyGridColumn from a row class
 * through getColumns, which reads RowInfo and ColumnInfo. That array then drives the header and
 * the reflective reading of each row object's fields. The SparseArray methods index the array by
 * keys 0 to size-1, so getColumns must run first and the column indexes must have no gaps. Action
 * icons report clicks to the grid view's IMyGridEvents, and a click on a whole row is posted to an
 * optional Handler.
 */
package com.co.talrilia.library.android.xcoreandroid.grid.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.co.talrilia.library.android.xcoreandroid.R;
import com.co.talrilia.library.android.xcoreandroid.formats.XCoreFormat;
import com.co.talrilia.library.android.xcoreandroid.grid.annotations.ColumnInfo;
import com.co.talrilia.library.android.xcoreandroid.grid.annotations.RowInfo;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridEvents;
import com.co.talrilia.library.android.xcoreandroid.grid.interfaces.IMyGridRow;
import com.co.talrilia.library.android.xcoreandroid.grid.view.MyGridView;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;

public class MyRowGridFactory {
	
	
	
	/**
	 * Returns exactly what getVLine returns; the argument is the border width in pixels.
	 */
	public static View getBorderV(Context context, int borderVertical) {
		return getVLine(context, borderVertical);
	}
	
	/**
	 * A fresh grey View is built on each call because an Android view can have only one parent.
	 * Its width is vLine pixels and it fills the row's height.
	 */
	public static View getVLine(Context context, int vLine) {
		TableRow.LayoutParams lp = new TableRow.LayoutParams(vLine, TableRow.LayoutParams.FILL_PARENT);
		View v = new View(context);
		v.setLayoutParams(lp);
		v.setBackgroundColor(context.getResources().getColor(R.color.grey2));
		return v;
	}
	
	public static View getBorderH(Context context, int borderHorizontal) {
		return getHLine(context, borderHorizontal);
	}
	
	/**
	 * Horizontal line meant to sit between rows of a TableLayout: it fills the full width and is
	 * hLine pixels high.
	 */
	public static View getHLine(Context context, int hLine) {
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, hLine);
		View v = new View(context);
		v.setLayoutParams(lp);
		v.setBackgroundColor(context.getResources().getColor(R.color.grey2));
		return v;
	}
	
	/**
	 * Each header cell shows the column's toString as centered, bold, white 18dp text on blue.
	 * With showVLine, one separator comes before the first cell and one after each cell, so 3
	 * columns give 4 lines.
	 */
	public static TableRow getHeaderRow(Context context, Object[] columns, boolean showVLine, int vLine) {
		TableRow tr = new TableRow(context);
		tr.setBackgroundColor(context.getResources().getColor(R.color.blue1));
		if(showVLine) {
			tr.addView(getVLine(context, vLine));
		}
		int l = columns.length;
		for (int i = 0; i < l; i++) {
			TextView tv = new TextView(context);
			tv.setPadding(5, 3, 5, 3);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setTextColor(context.getResources().getColor(R.color.white1));
			tv.setText(columns[i].toString());
			tr.addView(tv);
			if(showVLine) {
				tr.addView(getVLine(context, vLine));
			}
		}
		return tr;
	}
	
	/**
	 * Same as the header above, except that headerColor is a color resource id and 0 selects
	 * green1.
	 */
	public static TableRow getHeaderRow(Context context, Object[] columns, boolean showVLine, int vLine, int headerColor) {
		TableRow tr = new TableRow(context);
		if(headerColor == 0) {
			tr.setBackgroundColor(context.getResources().getColor(R.color.green1));
		} else {
			tr.setBackgroundColor(context.getResources().getColor(headerColor));
		}
		if(showVLine) {
			tr.addView(getVLine(context, vLine));
		}
		int l = columns.length;
		for (int i = 0; i < l; i++) {
			TextView tv = new TextView(context);
			tv.setPadding(5, 3, 5, 3);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setTextColor(context.getResources().getColor(R.color.white1));
			tv.setText(columns[i].toString());
			tr.addView(tv);
			if(showVLine) {
				tr.addView(getVLine(context, vLine));
			}
		}
		return tr;
	}
	
	/**
	 * Delegates with showVLine false, so no separators are drawn.
	 */
	public static TableRow getRow(Context context, Object[] row, boolean alternate, int borderVLine, int vLine) {
		return getRow(context, row, alternate, false, borderVLine, vLine);
	}
	
	public static TableRow getRow(Context context, Object[] row, boolean alternate, boolean editable, boolean deletable, int borderVLine, int vLine) {
		return getRow(context, row, alternate, false, borderVLine, vLine);
	}
	
	/**
	 * The background is white when alternate is true and grey otherwise. A null or empty array
	 * gives an empty row that still has this color.
	 */
	public static TableRow getRow(Context context, Object[] row, boolean alternate, boolean showVLine, int borderVLine, int vLine) {
		TableRow tr = new TableRow(context);
		
		if(alternate) {
			tr.setBackgroundColor(context.getResources().getColor(R.color.white1));
		} else {
			tr.setBackgroundColor(context.getResources().getColor(R.color.grey1));
		}
		
		if(row != null && row.length > 0) {
			
			if(showVLine) {
				tr.addView(getVLine(context, borderVLine));
			}
			
			int size = row.length; 
			for (int i = 0; i < size; i++) {
				
				Object column = row[i];
				
				// A Boolean value is shown as the true or false image; any other value is shown as
				// its toString text.
				if(column instanceof Boolean) {
					int img;
					if((Boolean) column) {
						img = R.drawable.boolean_true;
					} else {
						img =R.drawable.boolean_false;
					}
					ImageView iv = new ImageView(context);
					iv.setImageResource(img);
					tr.addView(iv);
				} else {
					TextView tv = new TextView(context);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					tv.setTextColor(context.getResources().getColor(R.color.black1));
					tv.setPadding(5, 3, 5, 3);
					tv.setText(column.toString());
					tr.addView(tv);
				}
				
				// Outer edges use borderVLine and inner gaps use vLine. For 3 values the row
				// reads: border, cell, line, cell, line, cell, border.
				if(showVLine && i < size -1) {
					tr.addView(getVLine(context, vLine));
				}
			}
			
			if(showVLine) {
				tr.addView(getVLine(context, borderVLine));
			}
			
		}
		
		return tr;
	}
	
	/**
	 * Action columns from RowInfo take keys from 0 upward, in the order edit, delete, more-info.
	 * Each ColumnInfo field is then keyed at its columnIndex plus the number of action columns.
	 * For example, with isEditable and isDeletable set, fields with columnIndex 0 and 1 land at
	 * keys 2 and 3.
	 */
	public static SparseArray<MyGridColumn> getColumns(Class<?> class_) {
		SparseArray<MyGridColumn> columns = new SparseArray<MyGridColumn>();
		int sumIndex = 0;
		RowInfo rAnnotation = class_.getAnnotation(RowInfo.class);
		
		if(rAnnotation != null) {
			if(rAnnotation.isEditable()) {
				MyGridColumn m = new MyGridColumn();
				m.setEditable();
				columns.append(sumIndex, m);
				sumIndex++;
			}
			if(rAnnotation.isDeletable()) {
				MyGridColumn m = new MyGridColumn();
				m.setDeletable();
				columns.append(sumIndex, m);
				sumIndex++;
			}
			if(rAnnotation.hasMoreInfo()) {
				MyGridColumn m = new MyGridColumn();
				m.setHasMoreInfo();
				columns.append(sumIndex, m);
				sumIndex++;
			}
		}
		
		// getDeclaredFields returns fields in no fixed order and leaves out inherited ones, so the
		// column position comes only from columnIndex.
		Field[] fields = class_.getDeclaredFields();
		if(fields != null && fields.length > 0) {
			for (Field field : fields) {
				field.setAccessible(true);
				ColumnInfo cAnnotation = field.getAnnotation(ColumnInfo.class);
				if(cAnnotation != null) {
					// If a key is lower than the last one added, SparseArray.append falls back to
					// a sorted put. A repeated columnIndex replaces the column added earlier under
					// that key.
					columns.append(cAnnotation.columnIndex() + sumIndex, new MyGridColumn(cAnnotation.columnName(), field.getName()));
				}
			}
		}
		
		return columns;
	}
	
	/**
	 * Action columns get an untitled cell so that the header stays aligned with the icon cells in
	 * body rows.
	 */
	public static TableRow getHeaderRow(Context context, SparseArray<MyGridColumn> columns, boolean showVLine, int vLine) {
		TableRow tr = new TableRow(context);
		tr.setBackgroundColor(context.getResources().getColor(R.color.blue1));
		if(showVLine) {
			tr.addView(getVLine(context, vLine));
		}
		int l = columns.size();
		for (int i = 0; i < l; i++) {
			// get(i) looks up by key, not by position. A gap in the keys returns null here, and
			// the column calls that follow then throw.
			MyGridColumn column = columns.get(i);
			TextView tv = new TextView(context);
			tv.setPadding(5, 3, 5, 3);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setTextColor(context.getResources().getColor(R.color.white1));
			if(!(column.isEditable() || column.isDeletable() || column.hasMoreInfo())) {
				tv.setText(column.getColumnName());
			}
			tr.addView(tv);
			if(showVLine) {
				tr.addView(getVLine(context, vLine));
			}
		}
		return tr;
	}
	
	/**
	 * headerColor is a color resource id, and 0 selects green1. Only edit and delete action
	 * columns are left untitled here.
	 */
	public static TableRow getHeaderRow(Context context, SparseArray<MyGridColumn> columns, boolean showVLine, int vLine, int headerColor) {
		TableRow tr = new TableRow(context);
		if(headerColor == 0) {
			tr.setBackgroundColor(context.getResources().getColor(R.color.green1));
		} else {
			tr.setBackgroundColor(context.getResources().getColor(headerColor));
		}
		if(showVLine) {
			tr.addView(getVLine(context, vLine));
		}
		int l = columns.size();
		for (int i = 0; i < l; i++) {
			MyGridColumn column = columns.get(i);
			TextView tv = new TextView(context);
			tv.setPadding(5, 3, 5, 3);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setTextColor(context.getResources().getColor(R.color.white1));
			if(!(column.isEditable() || column.isDeletable())) {
				tv.setText(column.getColumnName());
			}
			tr.addView(tv);
			if(showVLine) {
				tr.addView(getVLine(context, vLine));
			}
		}
		return tr;
	}
	
	/**
	 * Shorthand for a row with edit and delete icons on, more-info off and no separators.
	 */
	public static TableRow getRow(Context context, IMyGridRow row, SparseArray<MyGridColumn> columns, boolean alternate, MyGridView gridView, int borderVLine, int vLine, final Handler onClickHandler) {
		return getRow(context, row, columns, alternate, gridView, true, true, false, false, borderVLine, vLine, onClickHandler);
	}
	
	/**
	 * Same as the full form, with showVLine false.
	 */
	public static TableRow getRow(Context context, IMyGridRow row, SparseArray<MyGridColumn> columns, boolean alternate, MyGridView gridView, boolean editable, boolean deletable, boolean hasMoreInfo, int borderVLine, int vLine, final Handler onClickHandler) {
		return getRow(context, row, columns, alternate, gridView, editable, deletable, hasMoreInfo, false, borderVLine, vLine, onClickHandler);
	}
	
	/**
	 * Draws one row object by following the column map. An action column becomes a clickable icon
	 * when its flag is on, or an empty TextView when it is off, so later cells stay in their
	 * columns. A data column reads the named field from the row by reflection.
	 */
	public static TableRow getRow(Context context, final IMyGridRow row, SparseArray<MyGridColumn> columns, boolean alternate, final MyGridView gridView, boolean editable, boolean deletable, boolean hasMoreInfo, boolean showVLine, int borderVLine, int vLine, final Handler onClickHandler) {
		TableRow tr = new TableRow(context);
		
		// A click anywhere on the row posts a message whose obj is the clicked row view, and whose
		// arg1 and arg2 are always set to 200 and 13.
		if(onClickHandler != null) {
			tr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = onClickHandler.obtainMessage();
					msg.arg1 = 200;
					msg.arg2 = 13;
					msg.obj = v;
					onClickHandler.sendMessage(msg);
				}
			});
		}
		
		if(alternate) {
			tr.setBackgroundColor(context.getResources().getColor(R.color.white1));
		} else {
			tr.setBackgroundColor(context.getResources().getColor(R.color.grey1));
		}
		
		if(columns != null && columns.size() > 0) {
			
			if(showVLine) {
				tr.addView(getVLine(context, borderVLine));
			}
			
			int size = columns.size(); 
			for (int i = 0; i < size; i++) {
				
				MyGridColumn column = columns.get(i);
				
				// Each action icon looks up the grid's IMyGridEvents when it is clicked, not when
				// the row is built. If either the grid view or its events object is null, the
				// click does nothing.
				if(column.isEditable()) {
					if(editable) {
						ImageView iv = new ImageView(context);
						iv.setImageResource(R.drawable.edit);
						iv.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								if(gridView != null) {
									IMyGridEvents events = gridView.getGridEvents();
									if(events != null) {
										events.editRowClick(gridView, row);
									}
								}
							}
						});
						tr.addView(iv);
					} else {
						tr.addView(new TextView(context));
					}
				} else if(column.isDeletable()) {
					if(deletable) {
						ImageView iv = new ImageView(context);
						iv.setImageResource(R.drawable.delete);
						iv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(gridView != null) {
									IMyGridEvents events = gridView.getGridEvents();
									if(events != null) {
										events.deleteRowClick(gridView, row);
									}
								}
							}
						});
						tr.setMinimumWidth(20);
						tr.addView(iv);
					} else {
						tr.addView(new TextView(context));
					}
				} else if(column.hasMoreInfo()) {
					if(hasMoreInfo) {
						ImageView iv = new ImageView(context);
						iv.setImageResource(R.drawable.more_info);
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(gridView != null) {
									IMyGridEvents events = gridView.getGridEvents();
									if(events != null) {
										events.moreInfoRowClick(gridView, row);
									}
								}
							}
						});
						tr.addView(iv);
					} else {
						tr.addView(new TextView(context));
					}
				} else {
					try {
						// The field is looked up on the row's own runtime class, so rows must be
						// instances of the exact class given to getColumns. Otherwise
						// NoSuchFieldException leaves out the cell entirely and every later cell
						// shifts left.
						Field field = row.getClass().getDeclaredField(column.getFieldName());
						field.setAccessible(true);
						Object o = null;
						// A failed read or conversion leaves o null, which then shows as a blank
						// cell.
						try {
							// getData turns the raw value into the declared type. For example, an
							// int field holding 5 gives Integer 5, and a String field gives its
							// own text.
							o = getData(field.getType(), field.get(row));
						} catch (Exception e) {}
						
						// A boolean field always shows as the true or false icon, whatever its
						// ColumnInfo says.
						if(o instanceof Boolean) {
							int img;
							if((Boolean) o) {
								img = R.drawable.boolean_true;
							} else {
								img = R.drawable.boolean_false;
							}
							ImageView iv = new ImageView(context);
							iv.setImageResource(img);
							tr.addView(iv);
						} else {
							ColumnInfo anotation = field.getAnnotation(ColumnInfo.class);
							
							// isImage expects the field to hold a drawable resource id. Any other
							// value, including the null left by a failed read, shows the
							// boolean_false drawable.
							if(anotation != null && anotation.isImage()) {
								ImageView iv = new ImageView(context);
								if(o instanceof Integer) {
									iv.setImageResource((Integer) o);
								} else {
									iv.setImageResource(R.drawable.boolean_false);
								}
								tr.addView(iv);
							} else {
							
								TextView tv = new TextView(context);
								
								// alignment and style go straight to setGravity and setTypeface.
								// The defaults give left-aligned regular text.
								if(anotation != null) {
									tv.setGravity(anotation.alignment());
									tv.setTypeface(null, anotation.style());
									// Formatting runs only when isNumeric is set and the value's
									// text parses as a double. isDecimal and hasMiles then pick
									// one of four XCoreFormat calls. For example, an int field
									// holding 1500 with isNumeric and hasMiles set goes through
									// numberFormatWhitMiles(1500.0). Every value passes through a
									// double first, so BigInteger and BigDecimal values beyond
									// double precision are rounded before they are formatted.
									if(anotation.isNumeric() && isNumber(o)) {
										double number = Double.parseDouble(o.toString());
										if(anotation.isDecimal()) {
											if(anotation.hasMiles()) {
												o = XCoreFormat.numberFormatWhitMilesDecimals(number);
											} else {
												o = XCoreFormat.numberFormatWhitDecimals(number);
											}
										} else {
											if(anotation.hasMiles()) {
												o = XCoreFormat.numberFormatWhitMiles(number);
											} else {
												o = XCoreFormat.numberFormat(number);
											}
										}
									}
								}
								
								tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
								tv.setTextColor(context.getResources().getColor(R.color.black1));
								
								tv.setPadding(5, 3, 5, 3);
								
								tv.setText(o == null ? "" : String.valueOf(o));
								
								tr.addView(tv);
								
							}
						}
					} catch (NoSuchFieldException e) {
						
					}
				}
				
				// Same separator layout as the plain-array row: border lines on the outer edges,
				// vLine only between cells.
				if(showVLine && i < size -1) {
					tr.addView(getVLine(context, vLine));
				}
			}
			
			if(showVLine) {
				tr.addView(getVLine(context, borderVLine));
			}
			
		}
		
		return tr;
	}
	
	/**
	 * Returns true when the value's toString parses as a double, such as "12.5" or "1e3".
	 * Double.parseDouble also accepts "NaN" and "Infinity". Null returns false.
	 */
	private static boolean isNumber(Object o) {
		if(o == null) {
			return false;
		}
		try {
			Double.parseDouble(o.toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	// Converts a raw field value to an instance matching the field's declared type
	private static Object getData(Class<?> c, Object o) {
		// Each branch keeps a value that is already the right box type and otherwise parses its
		// String.valueOf. Parse errors reach the caller, which treats them as no value. A null
		// Boolean field parses "null" as false and shows the false icon. A null Integer field
		// fails to parse and shows a blank cell.
		if(c == Boolean.class || c == boolean.class) {
			return o instanceof Boolean ? ((Boolean) o).booleanValue() :  Boolean.parseBoolean(String.valueOf(o));
		} else if (c == Integer.class || c == int.class) {
			return o instanceof Integer ? ((Integer) o).intValue() : Integer.parseInt(String.valueOf(o));
		} else if (c == Long.class || c == long.class) {
			return o instanceof Long ? ((Long) o).longValue() : Long.parseLong(String.valueOf(o));
		} else if (c == Float.class || c == float.class) {
			return o instanceof Float ? ((Float) o).floatValue() : Float.parseFloat(String.valueOf(o));
		} else if (c == Double.class || c == double.class) {
			return o instanceof Double ? ((Double) o).doubleValue() : Double.parseDouble(String.valueOf(o));
		} else if(c == BigInteger.class) {
			return new BigInteger(String.valueOf(o));
		} else if(c == BigDecimal.class) {
			return new BigDecimal(String.valueOf(o));
		} else {
			// Any other type, String included, is shown through toString. A null value throws here
			// and ends up as a blank cell.
			return o.toString();
		}
	}

}
