/*
 * One standings row: the team keyed by id, with the team and user names as plain strings. puntos
 * is a boxed Double, so it stays null until set.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Fila de la clasificación: un equipo, su usuario y sus puntos.
 */
public class VerClasificacionDto extends BaseObject {

	private Long idEquipo;
	private String nombreEquipo;
	private String nombreUsuario;
	/**
	 * Unboxing a null puntos into a double throws NullPointerException, so check it before doing
	 * arithmetic.
	 */
	private Double puntos;

	public VerClasificacionDto() {
	}

	public Long getIdEquipo() {
		return idEquipo;
	}

	public void setIdEquipo(Long idEquipo) {
		this.idEquipo = idEquipo;
	}

	public String getNombreEquipo() {
		return nombreEquipo;
	}

	public void setNombreEquipo(String nombreEquipo) {
		this.nombreEquipo = nombreEquipo;
	}

	public String getNombreUsuario() {
		return nombreUsuario;
	}

	public void setNombreUsuario(String nombreUsuario) {
		this.nombreUsuario = nombreUsuario;
	}

	public Double getPuntos() {
		return puntos;
	}

	public void setPuntos(Double puntos) {
		this.puntos = puntos;
	}
}
