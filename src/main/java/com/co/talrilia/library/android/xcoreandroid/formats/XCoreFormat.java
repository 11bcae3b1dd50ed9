package com.co.talrilia.library.android.xcoreandroid.formats;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each call builds its own DecimalFormat or SimpleDateFormat, so no formatter state is shared
 * between calls or threads. Date patterns use the device's default locale and time zone.
 */
@SuppressLint("SimpleDateFormat") public class XCoreFormat {
	/**
	 * Crea a partir de un numero una cadena con el formato de numero
	 * establecido previamente con el separador de miles ' . ' y coma decimal ' , '
	 * @param numero Numero a formatear
	 * @return Cadena con el numero con el formato establecido previamente
	 * */
	public static String numberFormat(double numero){
		// This uses the default pattern "############.##" with '.' for thousands and ',' for
		// decimals. For example, 1234.5 gives "1234,5", with no grouping.
		return numberFormat(numero, null, null);
	}

	/**
	 * Crea a partir de un numero una cadena con el formato de numero
	 * establecido previamente con el separador de miles ' . ' y coma decimal ' , '
	 * @param numero Numero a formatear
	 * @return Cadena con el numero con el formato establecido previamente
	 * */
	public static String numberFormatWhitMiles(double numero){
		// The output has no decimals and is rounded. For example, 1234567.891 gives "1.234.568".
		return numberFormat(numero, "###,###,###,###", null);
	}

	/**
	 * Crea a partir de un numero una cadena con el formato de numero
	 * establecido previamente con el separador de miles ' . ' y coma decimal ' , '
	 * @param numero Numero a formatear
	 * @return Cadena con el numero con el formato establecido previamente
	 * */
	public static String numberFormatWhitDecimals(double numero){
		// The output always has two decimals. For example, 5 gives "5,00", and 0.5 gives ",50"
		// because the pattern has no required integer digit.
		return numberFormat(numero, "############.00", null);
	}

	/**
	 * Crea a partir de un numero una cadena con el formato de numero
	 * establecido previamente con el separador de miles ' . ' y coma decimal ' , '
	 * @param numero Numero a formatear
	 * @return Cadena con el numero con el formato establecido previamente
	 * */
	public static String numberFormatWhitMilesDecimals(double numero){
		// For example, 1234.5 gives "1.234,50".
		return numberFormat(numero, "###,###,###,###.00", null);
	}

	/**
	 * Crea a partir de un numero una cadena con el formato de numero
	 * establecido previamente con el separador de miles ' . ' y coma decimal ' , '
	 * @param numero Numero a formatear
	 * @return Cadena con el numero con el formato establecido previamente
	 * */
	public static String numberFormat(double numero, boolean miles, boolean decimal){
		// When both flags are false, this falls back to the default pattern, not to an empty
		// string.
		return miles ? decimal ? numberFormatWhitMilesDecimals(numero) : numberFormatWhitMiles(numero) : decimal ? numberFormatWhitDecimals(numero) : numberFormat(numero);
	}

	/**
	 * Crea a partir de un numero una cadena con el formato de numero establecido
	 * @param numero Numero a formatear
	 * @param format Formato de numero
	 * @param dfs Formato de separadores a utilizar
	 * @return Cadena de texto con el numero segun el formato y formato establecidos
	 * */
	public static String numberFormat(double numero, String format, DecimalFormatSymbols dfs){
		// A blank or null format also discards any dfs passed in, so the default pattern always
		// uses '.' and ','.
		if(format == null || format.trim().length() == 0){
			format = "############.##";
			dfs = new DecimalFormatSymbols();
			dfs.setGroupingSeparator('.');
			dfs.setDecimalSeparator(',');
		}else if (dfs == null) {
			// Only the two separators are set. Other symbols, such as the minus sign, come from
			// the default locale.
			dfs = new DecimalFormatSymbols();
			dfs.setGroupingSeparator('.');
			dfs.setDecimalSeparator(',');
		}
		// DecimalFormat rounds HALF_EVEN. A malformed pattern throws IllegalArgumentException.
		return new DecimalFormat(format, dfs).format(numero);
	}

	/**
	 * Retorna una cadena con la fecha y hora segun el formato establecido previamente.
	 * @param fecha Fecha y hora a formatear
	 * @return Cadena de texto con la fecha formateada segun el formato previamente establecido
	 * */
	public static String dateFormat(Date fecha){
		// The default pattern is "yyyy-MM-dd HH:mm:ss", using the 24-hour clock.
		return dateFormat(fecha, null);
	}

	/**
	 * Retorna una cadena con la fecha segun el formato establecido previamente.
	 * @param fecha Fecha a formatear
	 * @return Cadena de texto con la fecha formateada segun el formato previamente establecido
	 * */
	public static String dateFormatOnlyDate(Date fecha){
		return dateFormat(fecha, "yyyy-MM-dd");
	}

	/**
	 * Retorna una cadena con la hora segun el formato establecido previamente.
	 * @param fecha Hora a formatear
	 * @return Cadena de texto con la hora formateada segun el formato previamente establecido
	 * */
	public static String dateFormatOnlyHour(Date fecha){
		return dateFormat(fecha, "HH:mm:ss");
	}

	/**
	 * Retorna una cadena con la fecha y/o hora segun el formato establecido previamente.
	 * @param fecha Fecha o hora a formatear
	 * @param withDate Si fecha va a ser utilizada
	 * @param withHour Si hora va a ser utilizada
	 * @return Cadena de texto con la fecha y/o hora formateada segun el formato previamente establecido
	 * */
	public static String dateFormat(Date fecha, boolean withDate, boolean withHour){
		// When both flags are false, this gives the full date and time, the same as
		// dateFormat(fecha).
		return withDate ? withHour ? dateFormat(fecha, "yyyy-MM-dd HH:mm:ss") : dateFormatOnlyDate(fecha) : withHour ? dateFormatOnlyHour(fecha) : dateFormat(fecha);
	}

	/**
	 * Retorna una cadena con la fecha y hora segun el formato establecido 
	 * @param fecha Fecha y hora a formatear
	 * @param format Formato de fecha y hora
	 * @return Cadena de texto con la fecha y hora segun el formato y fecha establecidos
	 * */
	public static String dateFormat(Date fecha, String format){
		if(format == null || format.trim().length() == 0)
			format = "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(format).format(fecha);
	}

	/**
	 * Crea una fecha segun una cadena en formato DateTime
	 * @param fecha Cadena de texto con la fecha formateada
	 * @return Fecha extraida de la cadena de texto, null si la cadena de texto no tiene un formato de fecha aceptado
	 * */
	public static Date parseDate(String fecha){
		// The default pattern is "yyyy-MM-dd HH:mm:ss", so a date with no time returns null.
		return parseDate(fecha, null);
	}

	/**
	 * Crea una fecha segun una cadena en formato DateTime
	 * @param fecha Cadena de texto con la fecha formateada
	 * @return Fecha extraida de la cadena de texto, null si la cadena de texto no tiene un formato de fecha aceptado
	 * */
	public static Date parseDateOnlyDate(String fecha){
		return parseDate(fecha, "yyyy-MM-dd");
	}

	/**
	 * Crea una hora segun una cadena en formato DateTime
	 * @param fecha Cadena de texto con la hora formateada
	 * @return Fecha extraida de la cadena de texto, null si la cadena de texto no tiene un formato de hora aceptado
	 * */
	public static Date parseDateOnlyHour(String fecha){
		// The result falls on 1 January 1970 in local time. For example, "08:30:00" becomes that
		// day at 08:30.
		return parseDate(fecha, "HH:mm:ss");
	}

	/**
	 * Crea una fecha y/o hora segun una cadena en formato DateTime
	 * @param fecha Cadena de texto con la fecha formateada
	 * @param withDate Si la cadena de texto contiene fecha
	 * @param withHour Si la cadena de texto contiene hora
	 * @return Fecha extraida de la cadena de texto, null si la cadena de texto no tiene un formato de fecha y/o hora aceptado
	 * */
	public static Date parseDate(String fecha, boolean withDate, boolean withHour){
		return withDate ? withHour ? parseDate(fecha, "yyyy-MM-dd HH:mm:ss") : parseDateOnlyDate(fecha) : withHour ? parseDateOnlyHour(fecha) : parseDate(fecha);
	}

	/**
	 * Crea una fecha y/o hora segun una cadena en formato DateTime
	 * @param fecha Cadena de texto con la fecha formateada
	 * @param format Formato de la cadena con la fecha
	 * @return Fecha extraida de la cadena de texto, null si la cadena de texto no tiene un formato de fecha y/o hora aceptado
	 * */
	public static Date parseDate(String fecha, String format){
		Date fechaParse = null;
		if(format == null || format.trim().length() == 0)
			format = "yyyy-MM-dd HH:mm:ss";
		try {
			// SimpleDateFormat is lenient by default and ignores trailing text. For example,
			// "2020-13-01" rolls over into the next year instead of failing.
			fechaParse = (new SimpleDateFormat(format)).parse(fecha);
		} catch (ParseException e) {
			// A parse failure gives null instead of an exception, so callers must check for null.
			fechaParse = null;
		}
		return fechaParse;
	}
}
