/*
 * Pairs a matchday with a whole-number score. puntos is an int, unlike the double points of the
 * market and standings rows, so an unset score reads 0.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Puntos de un jugador en una jornada de baloncesto.
 */
public class PuntosJugadorACBBean extends BaseObject {

	private JornadaBean jornada;
	private int puntos;

	public PuntosJugadorACBBean() {
	}

	public JornadaBean getJornada() {
		return jornada;
	}

	public void setJornada(JornadaBean jornada) {
		this.jornada = jornada;
	}

	public int getPuntos() {
		return puntos;
	}

	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}
}
