/*
 * Real club bean with an id, a description and the sport type. The sport type is held as a full
 * TipoDeporteBean reference, not an id, and every field starts null.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Club real al que pertenece un jugador.
 */
public class EquipoRealBean extends BaseObject {

	private Long id;
	private String descripcion;
	private TipoDeporteBean tipoDeporte;

	public EquipoRealBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public TipoDeporteBean getTipoDeporte() {
		return tipoDeporte;
	}

	public void setTipoDeporte(TipoDeporteBean tipoDeporte) {
		this.tipoDeporte = tipoDeporte;
	}
}
