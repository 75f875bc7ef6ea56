/*
 * Carries a code and text pair that describes an operation's outcome, with factory methods for the
 * preset success and failure pairs.
 */
package com.ml.mlmobile.sdk.model;

import java.io.Serializable;

/**
 * Serializable, since every BaseObject holds a list of these.
 */
public class MensajeBean implements Serializable {

	/**
	 * These constants are static but not final, and ok() and ko() read them at call time.
	 */
	public static String CODIGO_OK = "OK001";
	public static String MENSAJE_OK = "La operación se ha realizado correctamente.";
	
	public static String CODIGO_KO = "KO001";
	public static String MENSAJE_KO = "Se ha producido un error al realizar la operación.";
	
	/**
	 * Neither factory uses this value; it only takes effect when passed to getMensaje.
	 */
	public static String CAPTCHA_KO = "CAPTCHA ERROR";
	
	protected String codigoError;
	
	protected String mensajeError;

	public String getCodigoError() {
		return codigoError;
	}

	public void setCodigoError(String codigoError) {
		this.codigoError = codigoError;
	}

	public String getMensajeError() {
		return mensajeError;
	}

	public void setMensajeError(String mensajeError) {
		this.mensajeError = mensajeError;
	}

	/**
	 * Both fields are set exactly as given, so nulls are kept.
	 */
	public static MensajeBean getMensaje(String codigoError, String mensajeError) {
		MensajeBean mensajeBean = new MensajeBean();
		mensajeBean.setCodigoError(codigoError);
		mensajeBean.setMensajeError(mensajeError);
		return mensajeBean;
	}
	
	public static MensajeBean ok() {
		return getMensaje(CODIGO_OK, MENSAJE_OK);
	}
	
	public static MensajeBean ko() {
		return getMensaje(CODIGO_KO, MENSAJE_KO);
	}
}
