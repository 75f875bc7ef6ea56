package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Jugador de un equipo con sus puntos, tal como lo devuelve el servicio de puntos de jugadores.
 */
public class JugadorDerechaDto extends BaseObject {

	private Long idEquipo;

	public JugadorDerechaDto() {
	}

	public Long getIdEquipo() {
		return idEquipo;
	}

	public void setIdEquipo(Long idEquipo) {
		this.idEquipo = idEquipo;
	}
}
