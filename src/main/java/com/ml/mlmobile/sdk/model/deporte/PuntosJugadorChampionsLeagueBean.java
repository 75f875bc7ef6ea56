/*
 * Stores one player's scoring record for one matchday in the Champions League table: the player,
 * the matchday, a pair of appearance flags, counted events and the total points. Every member is a
 * plain field with a getter and setter, and nothing derives one value from another.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Bean con los puntos de un jugador para un partido en concreto. Contiene
 * jornada, jugador, y desgloses.
 */
public class PuntosJugadorChampionsLeagueBean extends BaseObject {
	/**
	 * With only the implicit no-argument constructor, a new object starts with id, jugador and
	 * jornada null, flags false and counts zero until the setters run.
	 */
	private Long id;
	private JugadorBean jugador;
	private JornadaBean jornada;
	/**
	 * Independent flags; the setters accept any combination, including both true or both false.
	 */
	private boolean titular;
	private boolean suplente;
	private int goles;
	private int faltas;
	private int penaltis;
	private boolean imbatido;
	private int valoracion;
	private int tarjetas;
	/**
	 * Kept as a double while the breakdown fields are ints; it is stored as given, not computed
	 * from goles, faltas or the others here.
	 */
	private double puntos;

	@Override
	public String getNombreTabla() {
		return "PUNTOS_JUG_CHAMPIONS";
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public JugadorBean getJugador() {
		return jugador;
	}

	public void setJugador(JugadorBean jugador) {
		this.jugador = jugador;
	}

	public JornadaBean getJornada() {
		return jornada;
	}

	public void setJornada(JornadaBean jornada) {
		this.jornada = jornada;
	}

	public boolean isTitular() {
		return titular;
	}

	public void setTitular(boolean titular) {
		this.titular = titular;
	}

	public boolean isSuplente() {
		return suplente;
	}

	public void setSuplente(boolean suplente) {
		this.suplente = suplente;
	}

	public int getGoles() {
		return goles;
	}

	public void setGoles(int goles) {
		this.goles = goles;
	}

	public int getFaltas() {
		return faltas;
	}

	public void setFaltas(int faltas) {
		this.faltas = faltas;
	}

	public int getPenaltis() {
		return penaltis;
	}

	public void setPenaltis(int penaltis) {
		this.penaltis = penaltis;
	}

	public boolean isImbatido() {
		return imbatido;
	}

	public void setImbatido(boolean imbatido) {
		this.imbatido = imbatido;
	}

	public int getValoracion() {
		return valoracion;
	}

	public void setValoracion(int valoracion) {
		this.valoracion = valoracion;
	}

	public int getTarjetas() {
		return tarjetas;
	}

	public void setTarjetas(int tarjetas) {
		this.tarjetas = tarjetas;
	}

	public double getPuntos() {
		return puntos;
	}

	public void setPuntos(double puntos) {
		this.puntos = puntos;
	}
}
