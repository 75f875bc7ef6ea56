/*
 * Holds only an id and a text description. EquipoRealBean refers to it to tag a club with its
 * sport type.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Tipo de deporte o competición de una comunidad.
 */
public class TipoDeporteBean extends BaseObject {

	private Long id;
	private String descripcion;

	public TipoDeporteBean() {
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
}
