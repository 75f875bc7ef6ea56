/*
 * Flat market row where the player is keyed by idJugador alone, and his team, position and real
 * club come as display strings rather than beans. Its numbers are primitive doubles, so any amount
 * never set reads 0.0, never null.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Jugador en el mercado de fichajes con la puja del usuario (0 si no ha pujado).
 */
public class MercadoFichajesDto extends BaseObject {

	/**
	 * The only key in the row; jugador, equipo and equipoReal carry names, not ids.
	 */
	private Long idJugador;
	private String jugador;
	private String equipo;
	private String demarcacion;
	private double puntos;
	private double precio;
	private double valor;
	/**
	 * Because puja is a primitive, a bid never set and a bid set to 0 read the same.
	 */
	private double puja;
	private String equipoReal;
	private String urlFoto;

	public MercadoFichajesDto() {
	}

	public Long getIdJugador() {
		return idJugador;
	}

	public void setIdJugador(Long idJugador) {
		this.idJugador = idJugador;
	}

	public String getJugador() {
		return jugador;
	}

	public void setJugador(String jugador) {
		this.jugador = jugador;
	}

	public String getEquipo() {
		return equipo;
	}

	public void setEquipo(String equipo) {
		this.equipo = equipo;
	}

	public String getDemarcacion() {
		return demarcacion;
	}

	public void setDemarcacion(String demarcacion) {
		this.demarcacion = demarcacion;
	}

	public double getPuntos() {
		return puntos;
	}

	public void setPuntos(double puntos) {
		this.puntos = puntos;
	}

	public double getPrecio() {
		return precio;
	}

	public void setPrecio(double precio) {
		this.precio = precio;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public double getPuja() {
		return puja;
	}

	public void setPuja(double puja) {
		this.puja = puja;
	}

	public String getEquipoReal() {
		return equipoReal;
	}

	public void setEquipoReal(String equipoReal) {
		this.equipoReal = equipoReal;
	}

	public String getUrlFoto() {
		return urlFoto;
	}

	public void setUrlFoto(String urlFoto) {
		this.urlFoto = urlFoto;
	}
}
