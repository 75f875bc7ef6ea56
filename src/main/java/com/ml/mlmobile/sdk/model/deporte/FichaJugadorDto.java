/*
 * Gathers one player's sheet: the player, a list of value entries, a points total, and round
 * points per competition for Euro 2012, Champions League, ACB and a special football set. Unlike
 * the beans, it neither extends BaseObject nor is Serializable. Every field is package-private, so
 * code in the same package can set the fields directly.
 */
package com.ml.mlmobile.sdk.model.deporte;

import java.util.ArrayList;
import java.util.Collection;

public class FichaJugadorDto {

	JugadorBean jugadorBean;
	/**
	 * Declared as ArrayList, so the setter accepts only that concrete type, unlike the Collection
	 * fields below.
	 */
	ArrayList<ValorJugadorBean> valoresJugador;

	/**
	 * A primitive double, so it reads 0.0 when not set, while every collection stays null.
	 */
	double puntos;
	Collection<PuntosJugadorEuro2012Bean> puntosJornadasEuro;
	Collection<PuntosJugadorChampionsLeagueBean> puntosJornadasChampions;
	Collection<PuntosJugadorACBBean> puntosJornadasACB;
	Collection<PuntosJugadorEspecialFutbolBean> puntosJornadasEspecial;
	
	public JugadorBean getJugadorBean() {
		return jugadorBean;
	}
	public void setJugadorBean(JugadorBean jugadorBean) {
		this.jugadorBean = jugadorBean;
	}
	public double getPuntos() {
		return puntos;
	}
	public void setPuntos(double puntos) {
		this.puntos = puntos;
	}
	public ArrayList<ValorJugadorBean> getValoresJugador() {
		return valoresJugador;
	}
	public void setValoresJugador(ArrayList<ValorJugadorBean> valoresJugador) {
		this.valoresJugador = valoresJugador;
	}

	public Collection<PuntosJugadorEuro2012Bean> getPuntosJornadasEuro() {
		return puntosJornadasEuro;
	}
	/**
	 * Each competition setter stores the collection reference as passed.
	 */
	public void setPuntosJornadasEuro(
			Collection<PuntosJugadorEuro2012Bean> listaPuntosEuro) {
		this.puntosJornadasEuro = listaPuntosEuro;
	}
	public Collection<PuntosJugadorChampionsLeagueBean> getPuntosJornadasChampions() {
		return puntosJornadasChampions;
	}
	public void setPuntosJornadasChampions(
			Collection<PuntosJugadorChampionsLeagueBean> listaPuntosChampions) {
		this.puntosJornadasChampions = listaPuntosChampions;
	}
	public Collection<PuntosJugadorACBBean> getPuntosJornadasACB() {
		return puntosJornadasACB;
	}
	public void setPuntosJornadasACB(
			Collection<PuntosJugadorACBBean> listaPuntosACB) {
		this.puntosJornadasACB = listaPuntosACB;
	}
	public Collection<PuntosJugadorEspecialFutbolBean> getPuntosJornadasEspecial() {
		return puntosJornadasEspecial;
	}
	public void setPuntosJornadasEspecial(
			Collection<PuntosJugadorEspecialFutbolBean> listaPuntosFutbolEspecial) {
		this.puntosJornadasEspecial = listaPuntosFutbolEspecial;
	}


}
