package com.co.talrilia.utils.formats;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * formatos de fecha validos
 * 
 
  Character		Description	Example
  G		   Era designator	(Text)	AD
  y			Year	(Number)	1996
  M			Month in year	(Text & Number)	July & 07
  d			Day in month	(Number)	10
  h			Hour in am/pm (1~12)	(Number)	12
  H			Hour in day (0~23)	(Number)	0
  m			Minute in hour	(Number)	30
  s			Second in minute	(Number)	55
  S			Millisecond	(Number)	978
  E			Day in week	(Text)	Tuesday
  D			Day in year	(Number)	189
  F			Day of week in month	(Number)	2 (second Wed. in July)
  w			Week in year	(Number)	27
  W			Week in month	(Number)	2
  a			Am/pm marker	(Text)	PM
  k			Hour in day (1~24)	(Number)	24
  K			Hour in am/pm (0~11)	(Number)	0
  z			Time zone	(Text)	Pacific Standard Time
  '			Escape for text	(Delimiter)	(none)
  ''			Single quote	(Literal)	'
 */


public class XDateFormat {

	// FORMAT

	/**
	 * Formatea una fecha usando el formato por defecto "yyyy-MM-dd HH:mm:ss"
	 * @param date Fecha a formatear
	 * @return Fecha formateada
	 **/
	public static String format(Date date) {
		return format(date, null);
	}

	/**
	 * Formatea una fecha usando el formato "yyyy-MM-dd"
	 * @param date Fecha a formatear
	 * @return Fecha formateada
	 **/
	public static String formatOnlyDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * Formatea una fecha usando el formato "HH:mm:ss"
	 * @param date Fecha a formatear
	 * @return Fecha formateada
	 **/
	public static String formatOnlyHour(Date date) {
		return format(date, "HH:mm:ss");
	}

	/**
	 * Formatea una fecha usando el formato por defecto
	 * @param date Fecha a formatear
	 * @param withDate indicador de si solo se formatea la fecha
	 * @param withHour indicador de si solo se formatea la hora
	 * @return Fecha formateada
	 * @see #format(Date) formato por override
	 * @see #formatOnlyDate(Date) formato solo fecha
	 * @see #formatOnlyHour(Date) formato solo hora
	 **/
	public static String format(Date date, boolean withDate, boolean withHour) {
		if(withDate){
			if(withHour)
				return format(date, "yyyy-MM-dd HH:mm:ss");
			return formatOnlyDate(date);			
		} else if(withHour){
			return formatOnlyHour(date);
		} else{
			// With neither flag set this uses the default pattern, so the result is the same as
			// with both flags set: "yyyy-MM-dd HH:mm:ss".
			return format(date);	
		}
	}

	/**
	 * Formatea una fecha con el formato indicado o por defecto "yyyy-MM-dd HH:mm:ss" si el formato es nulo
	 * @param date Fecha a formatear
	 * @param format Formato de fecha, ver el formateador SimpleDateFormat de Java
	 * @return Fecha formateada
	 * */
	public static String format(Date date, String format) {
		// A null, empty or all-blank pattern such as "  " falls back to "yyyy-MM-dd HH:mm:ss".
		if(format == null || format.trim().length() == 0)
			format = "yyyy-MM-dd HH:mm:ss";		
		// A new SimpleDateFormat is built on every call because one shared instance is not
		// thread-safe. It uses the default locale and time zone.
		DateFormat formatter = new SimpleDateFormat(format);		
		return formatter.format(date);
	}	


	// FORMAT MILIS

	/**
	 * Formatea una fecha usando el formato por defecto "yyyy-MM-dd HH:mm:ss"
	 * @param dateMillis Fecha en milis a formatear
	 * @return Fecha formateada
	 **/
	public static String format(long dateMillis) {
		return format(dateMillis, null);
	}

	/**
	 * Formatea una fecha usando el formato "yyyy-MM-dd"
	 * @param dateMillis Fecha en milis a formatear
	 * @return Fecha formateada
	 **/
	public static String formatOnlyDate(long dateMillis) {
		return format(dateMillis, "yyyy-MM-dd");
	}

	/**
	 * Formatea una fecha usando el formato "HH:mm:ss"
	 * @param dateMillis Fecha en milis a formatear
	 * @return Fecha formateada
	 **/
	public static String formatOnlyHour(long dateMillis) {
		return format(dateMillis, "HH:mm:ss");
	}

	/**
	 * Formatea una fecha usando el formato por defecto
	 * @param dateMillis Fecha en milis a formatear
	 * @param withDate indicador de si solo se formatea la fecha
	 * @param withHour indicador de si solo se formatea la hora
	 * @return Fecha formateada
	 * @see #format(long) formato por override
	 * @see #formatOnlyDate(long) formato solo fecha
	 * @see #formatOnlyHour(long) formato solo hora
	 **/
	public static String format(long dateMillis, boolean withDate, boolean withHour) {
		if(withDate){
			if(withHour)
				return format(dateMillis, "yyyy-MM-dd HH:mm:ss");
			return formatOnlyDate(dateMillis);			
		} else if(withHour){
			return formatOnlyHour(dateMillis);
		} else{
			// As with the Date overload, false/false gives the full default pattern.
			return format(dateMillis);	
		}
	}

	/**
	 * Formatea una fecha en milis con el formato indicado, ver la clase {@link #format(Date, String) format}(Date, String) 
	 * @param dateMillis Fecha en milis a formatear
	 * @param format Formato de fecha, ver el formateador SimpleDateFormat de Java
	 * @return Fecha formateada
	 * */
	public static String format(long dateMillis, String format) {
		// dateMillis counts milliseconds since the epoch. For example, 0 formats as "1970-01-01
		// 00:00:00" only when the default zone is UTC.
		Date date = new Date(dateMillis);	
		return format(date, format);
	}



	// PARSE

	/**
	 * Parsea un Date usando el formato por defecto "yyyy-MM-dd HH:mm:ss"
	 * @param date Fecha a parsear
	 * @return Date parseado
	 **/
	public static Date parse(String date) {
		return parse(date, null);
	}

	/**
	 * Parsea un Date usando el formato "yyyy-MM-dd"
	 * @param date Fecha a parsear
	 * @return Date parseado
	 **/
	public static Date parseOnlyDate(String date) {
		return parse(date, "yyyy-MM-dd");
	}

	/**
	 * Parsea un Date usando el formato "HH:mm:ss"
	 * @param date Fecha a parsear
	 * @return Date parseado
	 **/
	public static Date parseOnlyHour(String date) {
		// Fields missing from the pattern take epoch values, so "08:30:00" parses to 08:30 on
		// 1970-01-01 in the default time zone.
		return parse(date, "HH:mm:ss");
	}

	/**
	 * Parsea un Date usando el formato por defecto
	 * @param date Fecha a parsear
	 * @param withDate indicador de si solo se parsea la fecha
	 * @param withHour indicador de si solo se parsea la hora
	 * @return Date parseado
	 * @see #parse(String) formato por override
	 * @see #parseOnlyDate(String) formato solo fecha
	 * @see #parseOnlyHour(String) formato solo hora
	 **/
	public static Date parse(String date, boolean withDate, boolean withHour) {
		if(withDate){
			if(withHour)
				return parse(date, "yyyy-MM-dd HH:mm:ss");
			return parseOnlyDate(date);			
		} else if(withHour){
			return parseOnlyHour(date);
		} else{
			// With neither flag set this parses with the full default pattern.
			return parse(date);	
		}
	}

	/**
	 * Parsea un Date con el formato indicado o por defecto "yyyy-MM-dd HH:mm:ss" si el formato es nulo
	 * @param date Fecha a parsear
	 * @param format Formato de fecha, ver el formateador SimpleDateFormat de Java
	 * @return Date parseado, o null si no se pudo parsear
	 * */
	public static Date parse(String date, String format) {
		// The blank-pattern rule is the same as in format(Date, String).
		if(format == null || format.trim().length() == 0)
			format = "yyyy-MM-dd HH:mm:ss";
		Date result = null;
		try {
			// SimpleDateFormat is lenient by default, so "2020-13-01" rolls over to 2021-01-01.
			// Text after a valid prefix is ignored.
			result = new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {	}
		return result;
	}
}
