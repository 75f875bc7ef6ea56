/*
 * Links a player to a position within an alineacion, under the table name "DEMARCACION".
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.MensajeBean;

import java.util.List;

public class DemarcacionBean extends BaseObject{
	
	
	private Long id;
	private AlineacionBean alineacion;
	@JsonIgnore
	private String alineacionId; //Atributo para contener el id de la alineacion recibido en la demarcacion
	private JugadorBean jugador;
	private String posicion;
	
	@Override
	@JsonIgnore
	public List<MensajeBean> getMensajes() {
		return mensajes;
	}

	@Override
	public String getNombreTabla() {
		return "DEMARCACION";
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public AlineacionBean getAlineacion() {
		return alineacion;
	}

	public void setAlineacion(AlineacionBean alineacion) {
		this.alineacion = alineacion;
	}

	public JugadorBean getJugador() {
		return jugador;
	}

	public void setJugador(JugadorBean jugador) {
		this.jugador = jugador;
	}

	public String getPosicion() {
		return posicion;
	}

	public void setPosicion(String posicion) {
		this.posicion = posicion;
	}

	/**
	 * Derives the value from the linked alineacion rather than from the stored field. No
	 * alineacion gives an empty string, and an alineacion with a null id gives the text "null".
	 */
	public String getAlineacionId() {
		return alineacion!=null ? String.valueOf(alineacion.getId()) : "";
	}

	public void setAlineacionId(String alineacionId) {
		this.alineacionId = alineacionId;
	}


}
