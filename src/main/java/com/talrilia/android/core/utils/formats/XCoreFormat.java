/*
 * Formats numbers, currency amounts and dates as text and parses dates back; each convenience
 * method picks a pattern and hands it to one of three core methods. Number and currency output use
 * '.' for grouping and ',' for decimals unless the caller supplies symbols, and currency differs
 * only by a literal "$ " prefix in the pattern. Dates default to yyyy-MM-dd HH:mm:ss, and each
 * call builds a new formatter, so nothing is kept between calls.
 */
package com.talrilia.android.core.utils.formats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XCoreFormat {
	
	//FORMATO NUMEROS
	public static String numberFormat(double number){
		// Grouping with no decimals; DecimalFormat rounds half-even, so 1234.6 gives "1.235".
		return numberFormatWithMiles(number);
	}
	
	public static String numberFormatWithMiles(double number){
		return numberFormat(number , "#,##0", null);
	}
	
	public static String numberFormatWithDecimals(double number){
		// Always two decimals and no grouping: 3.5 gives "3,50".
		return numberFormat(number , "#0.00", null);
	}
	
	public static String numberFormatWithMilesDecimals(double number){
		return numberFormat(number , "#,##0.00", null);
	}

	/**
	 * makePoints turns on thousands grouping and showDecimals forces two decimals, choosing one of
	 * four patterns.
	 */
	public static String numberFormat(double number, boolean makePoints, boolean showDecimals){
		if(makePoints){
			if(showDecimals){
				return numberFormatWithMilesDecimals(number);
			}else{
				return numberFormatWithMiles(number);
			}
		}else{
			if(showDecimals){
				return numberFormatWithDecimals(number);
			}else{
				// No thousands grouping here. For example, 1234 gives "1234".
				return numberFormat(number , "#0", null);
			}
		}
	}
	
	public static String numberFormat(double number, String pattern, DecimalFormatSymbols simbols){
		
		// A null or blank pattern falls back to "#0.0#", giving one or two decimals (2 gives
		// "2,0", 2.5 gives "2,5"), and any symbols the caller passed are replaced by the defaults.
		if( pattern == null || pattern.trim().length() == 0){
			// Valor por default
			pattern = "#0.0#";
			simbols = new DecimalFormatSymbols();
		    simbols.setGroupingSeparator('.');
		    simbols.setDecimalSeparator(',');
		}else{
			// Only the grouping and decimal separators are overridden; the other symbols come from
			// the default locale.
			if(simbols == null){
				simbols = new DecimalFormatSymbols();
			    simbols.setGroupingSeparator('.');
			    simbols.setDecimalSeparator(',');
			}
		}
		DecimalFormat decimalFormat = new DecimalFormat(pattern,simbols);
		return decimalFormat.format(number);
	}
	
	// FORMATO MONEDAS
	public static String currencyFormat(double number){
		return currencyFormatWithMiles(number);
	}
	
	public static String currencyFormatWithMiles(double number){
		// '$' is a plain character in a DecimalFormat pattern, so 1234 gives "$ 1.234".
		return currencyFormat(number, "$ #,##0", null);
	}
	
	public static String currencyFormatWithDecimals(double number){
		return currencyFormat(number, "$ #0.00", null);
	}
	
	public static String currencyFormatWithMilesDecimals(double number){
		return currencyFormat(number, "$ #,##0.00", null);
	}

	public static String currencyFormat(double number, boolean makePoints, boolean showDecimals){
		if(makePoints){
			if(showDecimals){
				return currencyFormatWithMilesDecimals(number);
			}else{
				return currencyFormatWithMiles(number);
			}
		}else{
			if(showDecimals){
				return currencyFormatWithDecimals(number);
			}else{
				// As with numbers, no thousands grouping here, giving "$ 1234".
				return currencyFormat(number, "$ #0", null);
			}
		}
	}
	
	public static String currencyFormat(double number, String pattern, DecimalFormatSymbols simbols){
		// Same as numberFormat, so a null pattern yields a number with no "$".
		return numberFormat(number, pattern, simbols);
	}

	// $$$$$$$$$$$$$$$$$$$$$ DATES $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$

	public static String dateFormat(Date date){
		return dateFormat(date, null);
	}
	
	public static String dateFormatOnlyDate(Date date){
		return dateFormat(date, "yyyy-MM-dd");
	}
	
	public static String dateFormatOnlyHour(Date date){
		return dateFormat(date, "HH:mm:ss");
	}
	
	/**
	 * With both flags false this falls back to the full date-time pattern, the same output as both
	 * true.
	 */
	public static String dateFormat(Date date, boolean showDate, boolean showHour){
		if(showDate){
			if(showHour){
				return dateFormat(date, "yyyy-MM-dd HH:mm:ss");
			}else{
				return dateFormatOnlyDate(date);
			}
		}else{
			if(showHour){
				return dateFormatOnlyHour(date);
			}else{
				return dateFormat(date);
			}
		}
	}
	
	public static String dateFormat(Date date, String pattern){
		SimpleDateFormat simpleDateFormat;
		if( pattern == null || pattern.trim().length() == 0){
		    pattern = "yyyy-MM-dd HH:mm:ss";
		}
		// Uses the default locale and time zone; HH is the 24-hour field.
		simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(date);
	}
	
	// $$$$$$$$$$$$$$$$$$$$$ PARSE DATE  $$$$$$$$$
	
	public static Date parseDate(String date){
		return parseDate(date, null);
	}
	
	public static Date parseDateOnlyDate(String date){
		return parseDate(date, "yyyy-MM-dd");
	}
	
	public static Date parseDateOnlyHour(String date){
		return parseDate(date, "HH:mm:ss");
	}
	
	/**
	 * Flags pick the pattern the same way as dateFormat with two booleans, both false meaning the
	 * full date-time pattern.
	 */
	public static Date parseDate(String date, boolean showDate, boolean showHour){
		if(showDate){
			if(showHour){
				return parseDate(date, "yyyy-MM-dd HH:mm:ss");
			}else{
				return parseDateOnlyDate(date);
			}
		}else{
			if(showHour){
				return parseDateOnlyHour(date);
			}else{
				return parseDate(date);
			}
		}
	}
	
	public static Date parseDate(String date, String pattern){
		Date dateO = null;
		SimpleDateFormat simpleDateFormat;
		
		if( pattern == null || pattern.trim().length() == 0){
		    pattern = "yyyy-MM-dd HH:mm:ss";
		}
		try {
			simpleDateFormat = new SimpleDateFormat(pattern);
			// parse reads from the start of the text and ignores anything after a match, so
			// trailing characters still parse.
			dateO = simpleDateFormat.parse(date);
		} catch (ParseException e) {}
		return dateO;
	}

	
}
