package com.ml.mlmobile.sdk.model.deporte;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.MensajeBean;

import java.util.Date;
import java.util.List;

/**
 * Representa un jugador disponible en el mercado para comprar por un equipo.
 */
public class JugadorMercadoBean extends BaseObject {
	/**
	 * The id is boxed, so it stays null until it is set through setId or the id constructor.
	 */
	private Long id;
	private ComunidadBean comunidad;
	private JugadorEquipoBean jugadorEquipo;
	/**
	 * valor and activo are primitives, so a new bean reads 0.0 and 0. An unset value looks the
	 * same as a real zero.
	 */
	private double valor;
	private Date fecha;
	private int activo;

	/**
	 * Crea un nuevo objeto jugador de mercado vacío
	 */
	public JugadorMercadoBean() {
	}

	@Override
	@JsonIgnore
	public List<MensajeBean> getMensajes() {
		return mensajes;
	}

	/**
	 * Crea un nuevo objeto jugador de mercado con el id especificado
	 * 
	 * @param id
	 */
	public JugadorMercadoBean(Long id) {
		this.id = id;
	}

	@Override
	public String getNombreTabla() {
		return "JUGADOR_MERCADO";
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ComunidadBean getComunidad() {
		return comunidad;
	}

	public void setComunidad(ComunidadBean comunidad) {
		this.comunidad = comunidad;
	}

	public JugadorEquipoBean getJugadorEquipo() {
		return jugadorEquipo;
	}

	public void setJugadorEquipo(JugadorEquipoBean jugadorEquipo) {
		this.jugadorEquipo = jugadorEquipo;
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

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}

}
