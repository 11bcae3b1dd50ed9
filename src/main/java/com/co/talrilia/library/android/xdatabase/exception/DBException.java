package com.co.talrilia.library.android.xdatabase.exception;

public class DBException extends Exception {

	// EXCEPCION GENERAL
	public final static int DB_FIELD_INSTANTIATION = 1;
	public final static int DB_FIELD_ILLEGAL_ACCESS = 2;
	public final static int DB_METHOD_INSTANTIATION = 3;
	public final static int DB_METHOD_ILLEGAL_ACCESS = 4;
	public final static int DB_METHOD_INVOCATION_TARGET = 5;
	public final static int DB_ILLEGAL_ARGUMENT = 6;
	public final static int DB_ADD_ROWS = 7;
	public final static int DB_UPDATE_ROWS = 8;
	public final static int DB_DELETE_ROWS = 9;
	public final static int DB_OUT_OF_MEMORY = 10;
	
	private int code;
	private String message;
	private Throwable exception;
	
	/**
	 * Retornar un exception indicando el codigo
	 * 
	 * @param code
	 */
	public DBException(int code){
		this.code = code;
	}

	/**
	 * Retornar un exception indicando el codigo, y además la exception inicial
	 * 
	 * @param code
	 * @param exception
	 */
	public DBException(int code, Throwable exception){
		this.code = code;
		this.exception = exception;
	}

	/**
	 * Retornar un exception con un mensaje personalizado
	 * 
	 * @param message
	 */
	public DBException(String message){
		this.message = message;
	}

	/**
	 * Retornar un exception con un mensaje personalizado, y la exception inicial
	 * 
	 * @param message
	 * @param exception
	 */
	public DBException(String message, Throwable exception){
		this.message = message;
		this.exception = exception;
	}

	/**
	 * Retornar un exception con la exception inicial
	 * 
	 * @param exception
	 */
	public DBException(Exception exception){
		this.exception = exception;
	}


	public int getCode() {
		return code;
	}
	
	@Override
	public String getMessage() {
		String message = null;
		
		// CODIGO DESCONOCIDO: EL MENSAJE ES PASADO POR PARAMETROS O VIENE DE LA EXCEPTION INICIAL
		if (this.code < 1 || this.code > DB_OUT_OF_MEMORY){
			// A blank or whitespace-only message counts as absent.
			if ((this.message != null) && (this.message.trim().length() > 0)){
				message = this.message;
			}else if (this.exception != null){
				message = this.exception.getLocalizedMessage();
			}else{
				// No constructor passes a message to the superclass, so this gives null.
				message = super.getMessage();
			}
		}else{
			// A known code always wins over a custom message or a wrapped exception.
			switch (this.code) {
			case DB_FIELD_INSTANTIATION:
				message = "ERROR: INSTANCIANDO EL CAMPO";
				break;
			case DB_FIELD_ILLEGAL_ACCESS:
				message = "ERROR: ACCEDIENDO AL CAMPO";
				break;
			case DB_METHOD_INSTANTIATION:
				message = "ERROR: INSTANCIANDO EL METODO";
				break;
			case DB_METHOD_ILLEGAL_ACCESS:
				message = "ERROR: ACCEDIENDO AL METODO";
				break;
			case DB_METHOD_INVOCATION_TARGET:
				message = "ERROR: INVOCANDO EL METODO";
				break;
			case DB_ILLEGAL_ARGUMENT:
				message = "ERROR: EN LOS ARGUMENTOS";
				break;
			case DB_ADD_ROWS:
				message = "ERROR: AGREGANDO LAS FILAS";
				break;
			case DB_UPDATE_ROWS:
				message = "ERROR: ACTUALIZANDO LAS FILAS";
				break;
			case DB_DELETE_ROWS:
				message = "ERROR: ELIMINANDO LAS FILAS";
				break;
			case DB_OUT_OF_MEMORY:
				message = "NO HAY ESPACIO EN MEMORIA";
				break;
			}
		}
		return message;
	}

	@Override
	public String getLocalizedMessage() {
		// Keeps both accessors returning the same text.
		return this.getMessage();
	}

	
	/**
	 * Retornar la exception original
	 * 
	 * @return
	 */
	public Throwable getException() {
		return exception;
	}

	/**
	 * Retorna la exception original si no es nula
	 */
	@Override
	public Throwable getCause() {
		// The wrapped exception takes precedence over any cause set through initCause.
		return (this.exception != null) ? this.exception : super.getCause();
	}

}
