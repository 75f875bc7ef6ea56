/*
 * Carries two lists for selling players, the team's players and those already on the market, while
 * keeping the inherited mensajes out of JSON.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.MensajeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Dto con los jugadores de equipo que se pueden vender y los jugadores
 * puestos en el mercado.
 */
public class VenderJugadoresDto extends BaseObject {
	/**
	 * Both lists start empty, so a new object returns empty lists rather than null unless a setter
	 * passes null.
	 */
	ArrayList<JugadorEquipoBean> jugadoresEquipo = new ArrayList<JugadorEquipoBean>();
	ArrayList<JugadorMercadoBean> jugadoresMercado = new ArrayList<JugadorMercadoBean>();

	@Override
	@JsonIgnore
	public List<MensajeBean> getMensajes() {
		return mensajes;
	}

	public ArrayList<JugadorEquipoBean> getJugadoresEquipo() {
		return jugadoresEquipo;
	}

	public void setJugadoresEquipo(ArrayList<JugadorEquipoBean> jugadoresEquipo) {
		this.jugadoresEquipo = jugadoresEquipo;
	}

	public ArrayList<JugadorMercadoBean> getJugadoresMercado() {
		return jugadoresMercado;
	}

	public void setJugadoresMercado(ArrayList<JugadorMercadoBean> jugadoresMercado) {
		this.jugadoresMercado = jugadoresMercado;
	}

}
