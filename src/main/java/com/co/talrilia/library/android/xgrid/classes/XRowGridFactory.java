/*
 * Builds the Android table views that make up a grid: border and divider lines, header rows, and
 * data rows drawn either from plain object arrays or from typed objects whose fields are read by
 * reflection. getColumns turns a class's XRowInfo and XColumnInfo annotations into a SparseArray
 * keyed by display position. That array drives both the typed header row and the typed data row,
 * so passing the same array to both keeps each cell under its header. Action columns take the
 * lowest keys, and in data rows they become icons whose clicks reach the XGridView's IXGridEvents.
 * Every method is static and keeps no state.
 */
package com.co.talrilia.library.android.xgrid.classes;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.co.talrilia.library.android.xgrid.R;
import com.co.talrilia.library.android.xgrid.annotations.XColumnInfo;
import com.co.talrilia.library.android.xgrid.annotations.XRowInfo;
import com.co.talrilia.library.android.xgrid.interfaces.IXGridEvents;
import com.co.talrilia.library.android.xgrid.view.XGridView;
import com.co.talrilia.utils.formats.XNumberFormat;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;

public class XRowGridFactory {
    /**
     * Outer vertical border; it is built exactly like an inner divider, and only the width the
     * caller passes differs.
     */
    public static View getBorderV(Context context, int borderVertical,
            int borderColor) {
        return XRowGridFactory.getVLine(context, borderVertical, borderColor);
    }

    /**
     * The width vLine is in pixels and the height matches the row; TableRow.LayoutParams is used
     * because the line is added as a cell of a TableRow.
     */
    public static View getVLine(Context context, int vLine, int lineColor) {
        LayoutParams lp = new LayoutParams(vLine,
                LayoutParams.MATCH_PARENT);
        View v = new View(context);
        v.setLayoutParams(lp);
        v.setBackgroundColor(lineColor);
        return v;
    }

    public static View getBorderH(Context context, int borderHorizontal,
            int borderColor) {
        return XRowGridFactory.getHLine(context, borderHorizontal, borderColor);
    }

    /**
     * Uses TableLayout.LayoutParams, so the line is meant to sit directly in a TableLayout between
     * rows, with hLine as its height in pixels.
     */
    public static View getHLine(Context context, int hLine, int lineColor) {
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                hLine);
        View v = new View(context);
        v.setLayoutParams(lp);
        v.setBackgroundColor(lineColor);
        return v;
    }

    /**
     * Same header as the overload below, with the text size fixed at 18 dip.
     */
    public static TableRow getHeaderRow(Context context, Object[] columns,
            boolean showVLine, int vLine,
            int borderColor, int headerColor,
            int headerTextColor) {
        return XRowGridFactory
                .getHeaderRow(context, columns, showVLine, vLine, borderColor,
                        headerColor, headerTextColor, 18);
    }

    /**
     * Header from plain values, with each element's toString as the text, so a null element
     * throws. With showVLine and 3 columns the row holds line, c0, line, c1, line, c2, line, which
     * is 7 children and the same count a 3-cell data row gets.
     */
    public static TableRow getHeaderRow(Context context, Object[] columns,
            boolean showVLine, int vLine,
            int borderColor, int headerColor,
            int headerTextColor, float headerTextSize) {
        TableRow tr = new TableRow(context);
        // Here headerColor is a color resource id resolved through the resources, while the
        // SparseArray overload takes a color value directly.
        tr.setBackgroundColor(context.getResources().getColor(headerColor));

        if (showVLine) {
            tr.addView(XRowGridFactory.getVLine(context, vLine, borderColor));
        }

        for (int i = 0, l = columns.length; i < l; i++) {
            TextView tv = new TextView(context);
            tv.setPadding(5, 3, 5, 3);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, headerTextSize);
            tv.setTextColor(headerTextColor);
            tv.setText(columns[i].toString());
            tr.addView(tv);
            if (showVLine) {
                tr.addView(XRowGridFactory.getVLine(context, vLine, borderColor));
            }
        }

        return tr;
    }

    /**
     * Same header as the overload below, with the text size fixed at 18 dip.
     */
    public static TableRow getHeaderRow(Context context,
            SparseArray<XGridColumn> columns,
            boolean showVLine, int vLine,
            int borderColor, int headerColor,
            int headerTextColor) {
        return XRowGridFactory
                .getHeaderRow(context, columns, showVLine, vLine, borderColor,
                        headerColor, headerTextColor, 18);
    }

    /**
     * Typed header. It adds one TextView per column, including action columns, so the header keeps
     * one cell for every cell the typed getRow adds.
     */
    public static TableRow getHeaderRow(Context context,
            SparseArray<XGridColumn> columns,
            boolean showVLine, int vLine,
            int borderColor, int headerColor, int headerTextColor,
            float headerTextSize) {
        TableRow tr = new TableRow(context);
        tr.setBackgroundColor(headerColor);

        if (showVLine) {
            tr.addView(XRowGridFactory.getVLine(context, vLine, borderColor));
        }
        // Columns are fetched by key 0 to size-1, not by position, so the keys from getColumns
        // must run without gaps; a missing key returns null and the next line's calls throw.
        for (int i = 0, l = columns.size(); i < l; i++) {
            XGridColumn column = columns.get(i);

            TextView tv = new TextView(context);
            tv.setPadding(5, 3, 5, 3);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, headerTextSize);
            tv.setTextColor(headerTextColor);
            // Edit and delete columns get an empty cell. A more-info column passes this test, but
            // its name is null, and a TextView shows a null text as empty.
            if (!column.isEditable() && !column.isDeletable())
            {
                tv.setText(column.getColumnName());
            }
            tr.addView(tv);
            if (showVLine) {
                tr.addView(XRowGridFactory.getVLine(context, vLine, borderColor));
            }
        }

        return tr;
    }

    /**
     * Same row as the overload below, with the text size fixed at 16 dip.
     */
    public static TableRow getRow(Context context, Object[] row,
            boolean alternate, boolean showVLine,
            int borderVLine, int vLine, int borderColor, int backgroundColor,
            int backgroundAlternateColor,
            int textColor, ColorFilter colorFilter) {
        return getRow(context, row, alternate, showVLine, borderVLine, vLine,
                borderColor,
                backgroundColor, backgroundAlternateColor, textColor, 16,
                colorFilter);
    }

    /**
     * Draws one untyped row. The caller chooses the background through the alternate flag, and
     * each element becomes one cell.
     */
    public static TableRow getRow(Context context, Object[] row,
            boolean alternate, boolean showVLine,
            int borderVLine, int vLine, int borderColor, int backgroundColor,
            int backgroundAlternateColor,
            int textColor, float textSize, ColorFilter colorFilter) {
        TableRow tr = new TableRow(context);

        if (alternate) {
            tr.setBackgroundColor(backgroundAlternateColor);
        } else {
            tr.setBackgroundColor(backgroundColor);
        }

        // A null or empty array gives a row with only its background: no cells and no lines.
        if (row != null && row.length > 0) {
            if (showVLine) {
                tr.addView(getVLine(context, borderVLine, borderColor));
            }

            for (int i = 0, size = row.length; i < size; i++) {
                Object column = row[i];

                // A Boolean shows as the true or false image, tinted when a colorFilter is given;
                // any other value shows its toString, so a null element throws.
                if (column instanceof Boolean) {
                    int img;
                    if ((Boolean) column) {
                        img = R.drawable.boolean_true;
                    } else {
                        img = R.drawable.boolean_false;
                    }

                    ImageView iv = new ImageView(context);
                    if (colorFilter != null) {
                        Drawable drawable = context.getResources()
                                .getDrawable(img);
                        drawable.setColorFilter(colorFilter);
                        iv.setImageDrawable(drawable);
                    } else {
                        iv.setImageResource(img);
                    }

                    tr.addView(iv);
                } else {
                    TextView tv = new TextView(context);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    tv.setTextColor(textColor);
                    tv.setPadding(5, 3, 5, 3);
                    tv.setText(column.toString());
                    tr.addView(tv);
                }

                // Inner dividers go only between cells, and the two outer lines use borderVLine
                // instead. With 3 cells the row is border, c0, line, c1, line, c2, border.
                if (showVLine && i < size - 1) {
                    tr.addView(getVLine(context, vLine, borderColor));
                }
            }

            if (showVLine) {
                tr.addView(getVLine(context, borderVLine, borderColor));
            }
        }

        return tr;
    }

    /**
     * Reads the column layout of a row class. Action columns take keys 0 upward in the order edit,
     * delete, more-info. Each annotated field takes columnIndex plus the number of action columns.
     * For example, isEditable and hasMoreInfo set give keys 0 and 1, and fields with columnIndex 0
     * and 1 go to keys 2 and 3.
     */
    public static SparseArray<XGridColumn> getColumns(Class<?> classz) {

        SparseArray<XGridColumn> fields = new SparseArray<XGridColumn>();
        // Counts the action columns added so far; it becomes the offset for every data column.
        int sumIndex = 0;

        XRowInfo rAnnotation = classz.getAnnotation(XRowInfo.class);
        if (rAnnotation != null) {
            if (rAnnotation.isEditable()) {
                XGridColumn m = new XGridColumn();
                m.setEditable();
                fields.append(sumIndex++, m);
            }

            if (rAnnotation.isDeletable()) {
                XGridColumn m = new XGridColumn();
                m.setDeletable();
                fields.append(sumIndex++, m);
            }

            if (rAnnotation.hasMoreInfo()) {
                XGridColumn m = new XGridColumn();
                m.setHasMoreInfo();
                fields.append(sumIndex++, m);
            }
        }

        // Only fields declared on classz itself are scanned, not inherited ones.
        Field[] f = classz.getDeclaredFields();
        if (f != null && f.length > 0) {
            for (Field field : f) {
                field.setAccessible(true);
                XColumnInfo cAnnotation = field
                        .getAnnotation(XColumnInfo.class);
                if (cAnnotation != null) {
                    // append falls back to put when a key is not larger than the last one, so
                    // fields can arrive in any order. A repeated columnIndex replaces the earlier
                    // column, and only one of those fields shows.
                    fields.append(
                            cAnnotation.columnIndex() + sumIndex,
                            new XGridColumn(cAnnotation.columnName(),
                                    field.getName()));
                }
            }
        }

        return fields;
    }

    /**
     * Same row as the overload below, with the text size fixed at 16 dip.
     */
    public static <T extends Object> TableRow getRow(Context context, final T row,
            SparseArray<XGridColumn> columns, boolean alternate,
            final XGridView<T> gridView,
            boolean editable, boolean deletable, boolean hasMoreInfo,
            boolean showVLine, int borderVLine, int vLine, int borderColor,
            int backgroundColor, int backgroundAlternateColor, int textColor,
            final int editResource, final int deleteResource,
            final int infoResource, ColorFilter colorFilter) {

        return getRow(context, row, columns, alternate, gridView, editable, deletable, hasMoreInfo, showVLine, borderVLine, vLine, borderColor, backgroundColor, backgroundAlternateColor, textColor, editResource, deleteResource, infoResource, 16, colorFilter);
    }

    /**
     * Draws one typed object as a row, using the array from getColumns. An action column shows its
     * icon only when the matching boolean argument is true; otherwise an empty TextView holds its
     * place so the cells stay under their headers. Icon clicks ask the grid for its events at
     * click time, so a listener set after the row was built is still called.
     */
    public static <T extends Object> TableRow getRow(Context context, final T row,
            SparseArray<XGridColumn> columns, boolean alternate,
            final XGridView<T> gridView,
            boolean editable, boolean deletable, boolean hasMoreInfo,
            boolean showVLine, int borderVLine, int vLine, int borderColor,
            int backgroundColor, int backgroundAlternateColor, int textColor,
            final int editResource, final int deleteResource,
            final int infoResource, float textSize, ColorFilter colorFilter) {

        TableRow tr = new TableRow(context);

        if (alternate) {
            tr.setBackgroundColor(backgroundAlternateColor);
        } else {
            tr.setBackgroundColor(backgroundColor);
        }

        // A null or empty column array gives a row with only its background.
        if (columns != null && columns.size() > 0) {
            if (showVLine) {
                tr.addView(getVLine(context, borderVLine, borderColor));
            }

            for (int i = 0, size = columns.size(); i < size; i++) {
                // Looked up by key, so the same gap-free key rule as the typed header applies.
                XGridColumn column = columns.get(i);

                // An action column is checked before any field access, since its field name is
                // null.
                if (column.isEditable()) {
                    if (editable) {
                        ImageView iv = new ImageView(context);
                        if (colorFilter != null) {
                            Drawable drawable = context.getResources()
                                    .getDrawable(editResource);
                            drawable.setColorFilter(colorFilter);
                            iv.setImageDrawable(drawable);
                        } else {
                            iv.setImageResource(editResource);
                        }
                        iv.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                if (gridView != null) {
                                    IXGridEvents<T> gridAction = gridView
                                            .getGridEvents();
                                    if (gridAction != null) {
                                        gridAction.editRowClick(gridView, row);
                                    }
                                }
                            }
                        });
                        tr.addView(iv);
                    } else {
                        TextView tv = new TextView(context);
                        tr.addView(tv);
                    }
                } else if (column.isDeletable()) {
                    if (deletable) {
                        ImageView iv = new ImageView(context);
                        if (colorFilter != null) {
                            Drawable drawable = context.getResources()
                                    .getDrawable(deleteResource);
                            drawable.setColorFilter(colorFilter);
                            iv.setImageDrawable(drawable);
                        } else {
                            iv.setImageResource(deleteResource);
                        }

                        iv.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                if (gridView != null) {
                                    IXGridEvents<T> gridAction = gridView
                                            .getGridEvents();
                                    if (gridAction != null) {
                                        gridAction.deleteRowClick(gridView, row);
                                    }
                                }
                            }
                        });
                        tr.addView(iv);
                    } else {
                        TextView tv = new TextView(context);
                        tr.addView(tv);
                    }
                } else if (column.hasMoreInfo()) {
                    if (hasMoreInfo) {
                        ImageView iv = new ImageView(context);
                        if (colorFilter != null) {
                            Drawable drawable = context.getResources()
                                    .getDrawable(infoResource);
                            drawable.setColorFilter(colorFilter);
                            iv.setImageDrawable(drawable);
                        } else {
                            iv.setImageResource(infoResource);
                        }

                        iv.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                if (gridView != null) {
                                    IXGridEvents<T> gridAction = gridView
                                            .getGridEvents();
                                    if (gridAction != null) {
                                        gridAction.moreInfoRowClick(gridView,
                                                row);
                                    }
                                }
                            }
                        });
                        tr.addView(iv);
                    } else {
                        TextView tv = new TextView(context);
                        tr.addView(tv);
                    }
                } else {
                    // Data column. getDeclaredField looks only at the runtime class of row, so the
                    // field must be declared on that class itself.
                    try {
                        Field field = row.getClass().getDeclaredField(
                                column.getFieldName());
                        field.setAccessible(true);

                        Object o = null;

                        try {
                            // Any failure to read or convert the field leaves o null. A null
                            // Boolean field becomes false, because parseBoolean("null") is false,
                            // and shows the false image; a null in any other type throws inside
                            // getData, so the cell ends up blank.
                            o = getData(field.getType(), field.get(row));
                        } catch (Exception e) {
                            // unreadable or unconvertible values stay null
                        }

                        // Boolean values, whether or not they are annotated, are drawn as the true
                        // or false image.
                        if (o instanceof Boolean) {
                            int img;
                            if ((Boolean) o) {
                                img = R.drawable.boolean_true;
                            } else {
                                img = R.drawable.boolean_false;
                            }

                            ImageView iv = new ImageView(context);
                            if (colorFilter != null) {
                                Drawable drawable = context.getResources()
                                        .getDrawable(img);
                                drawable.setColorFilter(colorFilter);
                                iv.setImageDrawable(drawable);
                            } else {
                                iv.setImageResource(img);
                            }

                            tr.addView(iv);
                        } else {
                            XColumnInfo anotation = field
                                    .getAnnotation(XColumnInfo.class);
                            // An image column treats an Integer value as a drawable resource id;
                            // any other value, including null, shows the false image.
                            if (anotation != null && anotation.isImage()) {
                                ImageView iv = new ImageView(context);

                                if (o instanceof Integer) {
                                    iv.setImageResource((Integer) o);
                                } else {
                                    iv.setImageResource(R.drawable.boolean_false);
                                }

                                tr.addView(iv);
                            } else {
                                TextView tv = new TextView(context);

                                // Gravity and style come straight from the annotation; fields
                                // without it keep the TextView defaults.
                                if (anotation != null) {
                                    tv.setGravity(anotation.alignment());
                                    tv.setTypeface(null, anotation.style());

                                    // Any of the three flags parses the value as a double first. A
                                    // null o or non-numeric text is left unformatted. Values
                                    // beyond double precision lose digits: the long
                                    // 9007199254740993 becomes 9007199254740992.
                                    if ((anotation.isNumeric() || anotation
                                            .isDecimal() || anotation.hasMiles())
                                            && isNumber(o))
                                    {
                                        double number = Double.parseDouble(o
                                                .toString());
                                        // isNumeric only lets a value into this block. With
                                        // isDecimal and hasMiles both false, the plain format is
                                        // used, so each flag combination maps to exactly one of
                                        // the four formatters.
                                        if (anotation.isDecimal()) {
                                            if (anotation.hasMiles()) {
                                                o = XNumberFormat
                                                        .formatWithMilesDecimals(
                                                                number);
                                            } else {
                                                o = XNumberFormat
                                                        .formatWithDecimals(number);
                                            }
                                        } else {
                                            if (anotation.hasMiles()) {
                                                o = XNumberFormat
                                                        .formatWithMiles(number);
                                            } else {
                                                o = XNumberFormat
                                                        .format(number);
                                            }
                                        }
                                    }
                                }

                                // Size, color and padding apply to every text cell, formatted or
                                // not.
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        textSize);
                                tv.setTextColor(textColor);
                                tv.setPadding(5, 3, 5, 3);
                                // A null value shows as a blank cell.
                                tv.setText(o == null ? "" : String.valueOf(o));
                                tr.addView(tv);
                            }

                        }
                    } catch (NoSuchFieldException e) {
                        // columns without a matching field are skipped
                    }
                }

                // Divider between cells only; nothing follows the last cell except the border
                // below.
                if (showVLine && i < size - 1) {
                    tr.addView(getVLine(context, vLine, borderColor));
                }
            }

            // The closing border uses borderVLine, matching the opening one.
            if (showVLine) {
                tr.addView(getVLine(context, borderVLine, borderColor));
            }
        }

        return tr;
    }

    /**
     * True when toString parses as a double. That includes text such as "NaN", "Infinity", "1e3"
     * or a number with surrounding whitespace, so such values also reach the formatters.
     */
    private static boolean isNumber(Object o) {
        if (o == null) {
            return false;
        }
        try {
            Double.parseDouble(o.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Converts a raw field value to the boxed form of the field's declared type.
    private static Object getData(Class<?> type, Object value) {
        // Field.get already boxes primitives into their wrapper types, so each parse branch below
        // is reached mainly when value is null or of an unexpected type.
        if (type == Boolean.class || type == boolean.class) {
            if (value instanceof Boolean) {
                return (Boolean) value;
            } else {
                // Any text other than "true", ignoring case, gives false, and null gives false.
                return Boolean.parseBoolean(String.valueOf(value));
            }
        } else if (type == Integer.class || type == int.class) {
            if (value instanceof Integer) {
                return (Integer) value;
            } else {
                // A null value becomes "null" here, which fails to parse and throws
                // NumberFormatException to the caller.
                return Integer.parseInt(String.valueOf(value));
            }
        } else if (type == Long.class || type == long.class) {
            if (value instanceof Long) {
                return (Long) value;
            } else {
                return Long.parseLong(String.valueOf(value));
            }
        } else if (type == Float.class || type == float.class) {
            if (value instanceof Float) {
                return (Float) value;
            } else {
                return Float.parseFloat(String.valueOf(value));
            }
        } else if (type == Double.class || type == double.class) {
            if (value instanceof Double) {
                return (Double) value;
            } else {
                return Double.parseDouble(String.valueOf(value));
            }
        } else if (type == BigInteger.class) {
            // The big types go through their string form, so null ends as "null" and throws
            // NumberFormatException.
            return new BigInteger(String.valueOf(value));
        } else if (type == BigDecimal.class) {
            return new BigDecimal(String.valueOf(value));
        } else {
            // Any other type, such as String, is shown through its toString; a null value throws
            // NullPointerException, which the caller catches.
            return value.toString();
        }
    }
}
