package com.co.talrilia.utils.formats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Static wrappers around DecimalFormat. Without explicit symbols '.' groups thousands and ','
 * marks decimals, so formatWithMilesDecimals(1234.5) gives "1.234,50".
 */
public class XNumberFormat {

	/**
	 * Formatea un número, usando el formato #,##0, ver la clase {@link #format(double, String, DecimalFormatSymbols) format}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @return número formateado
	 */	
	public static String format(double number){
		// No decimals are shown, and DecimalFormat rounds HALF_EVEN: 1234.56 gives "1.235" and 2.5
		// gives "2".
		return formatWithMiles(number);
	}

	/**
	 * Formatea un número, usando el formato #,##0, ver la clase {@link #format(double, String, DecimalFormatSymbols) format}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @return número formateado
	 */
	public static String formatWithMiles(double number){
		return format(number, "#,##0", null);
	}

	/**
	 * Formatea un número, usando el formato #0.00, ver la clase {@link #format(double, String, DecimalFormatSymbols) format}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @return número formateado
	 */
	public static String formatWithDecimals(double number){
		// There is no grouping here: 1234.5 gives "1234,50".
		return format(number, "#0.00", null);
	}

	/**
	 * Formatea un número, usando el formato #,##0.00, ver la clase {@link #format(double, String, DecimalFormatSymbols) format}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @return número formateado
	 */
	public static  String formatWithMilesDecimals(double number){
		return format(number, "#,##0.00", null);
	}

	/**
	 * Formatea un número, ver la clase {@link #format(double, String, DecimalFormatSymbols) format}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @param useMiles Indica si se usarán los miles, cambia el formato del número
	 * @param useDecimals Indica si se usarán los decimales, cambia el formato del número
	 * @return número formateado
	 */
	public static String format(double number, boolean useMiles, boolean useDecimals){
		if(useMiles){
			if(useDecimals)
				return formatWithMilesDecimals(number);
			return formatWithMiles(number);
		} else{
			if(useDecimals)
				return formatWithDecimals(number);
			// With neither flag set the output is still grouped, exactly as with useMiles true and
			// useDecimals false.
			return format(number);
		}	
	}

	/**
	 * Formatea un número, ver la clase {@link DecimalFormat} 
	 * El separador de miles es '.' y los decimales ','
	 * Si el formato es nulo o vacío se utilizará por defecto #0.0# con los símbolos de separación por defecto
	 * Si el separador es nulo, tomará los símbolos de separación por defecto
	 * @param number valor numérico a formatear
	 * @param format formato númerico, ver #format(double, boolean, boolean)
	 * @param simbolos símbolos de separación
	 * @return número formateado
	 */
	public static String format(double number, String format, DecimalFormatSymbols simbolos){
		// A null or blank pattern also replaces any simbolos passed in. It uses "#0.0#", so 3.456
		// gives "3,46" and 3 gives "3,0".
		if(format == null || format.trim().length() == 0){
			format = "#0.0#";
			// The symbols start from the default locale, and only the grouping and decimal
			// separators are overridden. The minus sign and other symbols stay locale-dependent.
			simbolos = new DecimalFormatSymbols();
			simbolos.setGroupingSeparator('.');
			simbolos.setDecimalSeparator(',');			
		} else if(simbolos == null){
			simbolos = new DecimalFormatSymbols();
			simbolos.setGroupingSeparator('.');
			simbolos.setDecimalSeparator(',');
		}
		// A new DecimalFormat is built per call because instances are not thread-safe.
		DecimalFormat formateador = new DecimalFormat(format, simbolos);
		return formateador.format(number);
	}

	/**
	 * Formatea un número, usando el formato $ #,##0, ver la clase {@link #currencyFormat(double, String, DecimalFormatSymbols) currencyFormat}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @return número formateado
	 */	
	public static String currencyFormat(double number){
		return currencyFormatWithMiles(number);
	}

	/**
	 * Formatea un número, usando el formato $ #,##0, ver la clase {@link #currencyFormat(double, String, DecimalFormatSymbols) currencyFormat}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @return número formateado
	 */
	public static String currencyFormatWithMiles(double number){
		// '$' is not a special character in DecimalFormat patterns, so "$ " is a literal prefix:
		// 1234 gives "$ 1.234".
		return currencyFormat(number, "$ #,##0", null);
	}

	/**
	 * Formatea un número, usando el formato $ #0.00, ver la clase {@link #currencyFormat(double, String, DecimalFormatSymbols) currencyFormat}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @return número formateado
	 */
	public static String currencyFormatWithDecimals(double number){
		return currencyFormat(number, "$ #0.00", null);
	}	

	/**
	 * Formatea un número, usando el formato $ #,##0.00, ver la clase {@link #currencyFormat(double, String, DecimalFormatSymbols) currencyFormat}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @return número formateado
	 */
	public static  String currencyFormatWithMilesDecimals(double number){
		return currencyFormat(number, "$ #,##0.00", null);
	}

	/**
	 * Formatea un número, ver la clase {@link #currencyFormat(double, String, DecimalFormatSymbols) currencyFormat}(double, String, DecimalFormatSymbols) 
	 * @param number valor numérico a formatear
	 * @param useMiles Indica si se usarán los miles, cambia el formato del número
	 * @param useDecimals Indica si se usarán los decimales, cambia el formato del número
	 * @return número formateado
	 */
	public static String currencyFormat(double number, boolean useMiles, boolean useDecimals){
		if(useMiles){
			if(useDecimals)
				return currencyFormatWithMilesDecimals(number);
			return currencyFormatWithMiles(number);
		} else{
			if(useDecimals)
				return currencyFormatWithDecimals(number);
			// With neither flag set the output is still grouped, the same as
			// currencyFormatWithMiles.
			return currencyFormat(number);
		}	
	}

	/**
	 * Formatea un número, ver la clase {@link DecimalFormat} 
	 * El separador de miles es '.' y los decimales ','
	 * Si el formato es nulo o vacío se utilizará por defecto #0.0# con los símbolos de separación por defecto
	 * Si el separador es nulo, tomará los símbolos de separación por defecto
	 * @param number valor numérico a formatear
	 * @param format formato númerico, ver #format(double, boolean, boolean)
	 * @param simbolos símbolos de separación
	 * @return número formateado
	 */
	public static String currencyFormat(double number, String format, DecimalFormatSymbols simbolos){
		// Identical to format. Any currency sign comes only from the pattern, so a null pattern
		// yields "#0.0#" with no "$".
		return format(number, format, simbolos);
	}

}
