package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

import java.util.Date;

/**
 * Representa el valor de un jugador en una fecha
 */
public class ValorJugadorBean extends BaseObject {
	/**
	 * The id is null until it is set through setId or the id constructor.
	 */
	private Long id;
	private JugadorBean jugador;
	/**
	 * Primitive valor defaults to 0.0, so an unset value reads as zero.
	 */
	private double valor;
	private Date fecha;


	/**
	 * Crea un nuevo objeto valor de jugador vacío
	 */
	public ValorJugadorBean() {
	}

	/**
	 * Crea un nuevo objeto valor de jugador con el id especificado
	 * 
	 * @param id
	 */
	public ValorJugadorBean(Long id) {
		this.id = id;
	}

	@Override
	public String getNombreTabla() {
		return "VALOR_JUGADOR";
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

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public Date getFecha() {
		return fecha;
	}

	/**
	 * Keeps the caller's Date instance, so mutating it afterwards changes this bean's fecha.
	 */
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

}
