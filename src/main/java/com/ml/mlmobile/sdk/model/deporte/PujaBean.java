/*
 * Bid bean that links the bidding team and the market player entry, both held as full beans, with
 * the amount in valor. valor is a primitive double, so an unset amount reads 0.0.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Puja de un equipo por un jugador del mercado.
 */
public class PujaBean extends BaseObject {

	private Long id;
	private EquipoBean equipo;
	private JugadorMercadoBean jugadorMercado;
	private double valor;

	public PujaBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EquipoBean getEquipo() {
		return equipo;
	}

	public void setEquipo(EquipoBean equipo) {
		this.equipo = equipo;
	}

	public JugadorMercadoBean getJugadorMercado() {
		return jugadorMercado;
	}

	public void setJugadorMercado(JugadorMercadoBean jugadorMercado) {
		this.jugadorMercado = jugadorMercado;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
}
