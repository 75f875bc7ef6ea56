/*
 * Player bean with scalar details, the club as an EquipoRealBean and a list of ValorJugadorBean
 * entries. equals and hashCode depend on the id alone, so two beans with id 7 but different names
 * are equal, and a HashSet keeps only one of them.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

import java.util.List;

/**
 * Jugador real: nombre, demarcación (Entrenador, Portero, Defensa, Centrocampista o Delantero),
 * valor, foto, club y evolución de su valor. Dos jugadores son iguales si tienen el mismo id.
 */
public class JugadorBean extends BaseObject {

	private Long id;
	private String nombre;
	private String demarcacion;
	private double valor;
	private String urlFoto;
	private EquipoRealBean equipoReal;
	/**
	 * No default list here, unlike AlineacionBean: valores stays null until setValores is called.
	 */
	private List<ValorJugadorBean> valores;

	public JugadorBean() {
	}

	public JugadorBean(Long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		// A bean without an id is equal to no bean. Only the ids are compared, never the name or
		// the value.
		return o instanceof JugadorBean && id != null && id.equals(((JugadorBean) o).id);
	}

	@Override
	public int hashCode() {
		// An unset id hashes to 0. Equal beans always share a non-null id, so they always get the
		// same hash.
		return id != null ? id.hashCode() : 0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDemarcacion() {
		return demarcacion;
	}

	public void setDemarcacion(String demarcacion) {
		this.demarcacion = demarcacion;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getUrlFoto() {
		return urlFoto;
	}

	public void setUrlFoto(String urlFoto) {
		this.urlFoto = urlFoto;
	}

	public EquipoRealBean getEquipoReal() {
		return equipoReal;
	}

	public void setEquipoReal(EquipoRealBean equipoReal) {
		this.equipoReal = equipoReal;
	}

	public List<ValorJugadorBean> getValores() {
		return valores;
	}

	public void setValores(List<ValorJugadorBean> valores) {
		this.valores = valores;
	}
}
