/*
 * Holds a community's settings as a plain bean: sport type, name, text, dates, administrator,
 * member count, password, and the market, salary and economy options. It inherits BaseObject's
 * empty table name and messages list. It uses a Jackson annotation only on getIsPublica.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;

import java.util.Date;

public class ComunidadBean extends BaseObject {
	
	/**
	 * The community's own id, separate from BaseObject's local _id, which neither constructor
	 * sets.
	 */
	private Long id;	
	private TipoDeporteBean tipoDeporte;	
	private String nombre;	
	private String texto;
	private Date fecha;
	private UsuarioBean administrador;
	private Date fechaUltimoTraspaso;	
	private Integer numUsuarios;		
	private String password;
	
	/**
	 * Defaults to 20 when the bean is built, until a setter or deserialization replaces it.
	 */
	private Integer numJugadoresMercado=20;
	
	/**
	 * Kept as a single String rather than as a collection of player beans.
	 */
	private String jugadores;
	/**
	 * Primitive flags default to false when not set, unlike the Integer fields, which stay null.
	 */
	private boolean mercadoAbierto;
	private boolean sueldos;	
	private Date fechaUltimoSueldo;
	private Integer numJugadoresEquipo; 
	private boolean verEconomia;
	private boolean isPublica;
	
	public ComunidadBean(){
		
	}

	/**
	 * Sets only the id; every other field keeps its default of null, false, or 20 for
	 * numJugadoresMercado.
	 */
	public ComunidadBean(Long id){
		this.id=id;
	}
	
	public Long getId() {
		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public TipoDeporteBean getTipoDeporte() {
		return tipoDeporte;
	}


	public void setTipoDeporte(TipoDeporteBean tipoDeporte) {
		this.tipoDeporte = tipoDeporte;
	}


	public String getNombre() {
		return nombre;
	}


	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	public String getTexto() {
		return texto;
	}


	public void setTexto(String texto) {
		this.texto = texto;
	}


	public Date getFecha() {
		return fecha;
	}


	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}


	public UsuarioBean getAdministrador() {
		return administrador;
	}


	public void setAdministrador(UsuarioBean administrador) {
		this.administrador = administrador;
	}


	public Date getFechaUltimoTraspaso() {
		return fechaUltimoTraspaso;
	}


	public void setFechaUltimoTraspaso(Date fechaUltimoTraspaso) {
		this.fechaUltimoTraspaso = fechaUltimoTraspaso;
	}


	public Integer getNumUsuarios() {
		return numUsuarios;
	}


	public void setNumUsuarios(Integer numUsuarios) {
		this.numUsuarios = numUsuarios;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}




	public String getJugadores() {
		return jugadores;
	}


	public void setJugadores(String jugadores) {
		this.jugadores = jugadores;
	}


	public Integer getNumJugadoresMercado() {
		return numJugadoresMercado;
	}


	public void setNumJugadoresMercado(Integer numJugadoresMercado) {
		this.numJugadoresMercado = numJugadoresMercado;
	}


	public boolean isMercadoAbierto() {
		return mercadoAbierto;
	}


	public void setMercadoAbierto(boolean mercadoAbierto) {
		this.mercadoAbierto = mercadoAbierto;
	}


	public boolean isSueldos() {
		return sueldos;
	}


	public void setSueldos(boolean sueldos) {
		this.sueldos = sueldos;
	}


	public Date getFechaUltimoSueldo() {
		return fechaUltimoSueldo;
	}


	public void setFechaUltimoSueldo(Date fechaUltimoSueldo) {
		this.fechaUltimoSueldo = fechaUltimoSueldo;
	}


	public Integer getNumJugadoresEquipo() {
		return numJugadoresEquipo;
	}


	public void setNumJugadoresEquipo(Integer numJugadoresEquipo) {
		this.numJugadoresEquipo = numJugadoresEquipo;
	}


	public boolean isVerEconomia() {
		return verEconomia;
	}


	public void setVerEconomia(boolean verEconomia) {
		this.verEconomia = verEconomia;
	}

	/**
	 * isPublica, getIsPublica, setIsPublica and setPublica all read or write the same flag, so
	 * either setter name changes what both getters return.
	 */
	public boolean isPublica() {
		return isPublica;
	}


	public void setIsPublica(boolean isPublica) {
		this.isPublica = isPublica;
	}
	
	public void setPublica(boolean isPublica){
		this.isPublica = isPublica;
	}
	@JsonIgnore()
	public boolean getIsPublica() {
		return isPublica;
	}

}
