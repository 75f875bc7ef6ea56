/*
 * Describes a team with its community, name, date, owning user, economy, player links and an
 * activo int, under the table name "EQUIPO".
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;

import java.util.Collection;
import java.util.Date;

public class EquipoBean extends BaseObject {
	
	
	private Long id;
	private ComunidadBean comunidad;
	private String nombre;
	private Date fecha;
	private UsuarioBean usuario;
	private EconomiaBean economia;
	/**
	 * Holds JugadorEquipoBean links rather than the players directly, and stays null until set.
	 */
	private Collection<JugadorEquipoBean> jugadores;
	/**
	 * Kept as an int that defaults to 0, rather than as a boolean.
	 */
	private int activo;
	
	public EquipoBean(){
		
	}
	
	/**
	 * An id of 0 gives the team the name "-", and any other id leaves the name null. The
	 * comparison unboxes id, so a null id throws NullPointerException.
	 */
	public EquipoBean(Long id){
		if(id==0){
				nombre = "-";
		}
		this.id=id;
	}
	
	/**
	 * Sets both fields without the 0 check, so a name passed with id 0 is kept as given.
	 */
	public EquipoBean(Long id, String nombre){
		this.id=id;
		this.nombre = nombre;
	}

	@Override
	public String getNombreTabla() {
		return "EQUIPO";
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


	public String getNombre() {
		return nombre;
	}


	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	public Date getFecha() {
		return fecha;
	}


	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}


	public UsuarioBean getUsuario() {
		return usuario;
	}


	public void setUsuario(UsuarioBean usuario) {
		this.usuario = usuario;
	}


	public EconomiaBean getEconomia() {
		return economia;
	}


	public void setEconomia(EconomiaBean economia) {
		this.economia = economia;
	}

	public Collection<JugadorEquipoBean> getJugadores() {
		return jugadores;
	}

	public void setJugadores(Collection<JugadorEquipoBean> jugadores) {
		this.jugadores = jugadores;
	}

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}

}
