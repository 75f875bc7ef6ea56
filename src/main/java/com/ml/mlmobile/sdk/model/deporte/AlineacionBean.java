/*
 * Lineup bean holding an id, a formation string, the owning team and the list of positions. The
 * list starts empty rather than null, so positions can be added without a setter call.
 * setDemarcaciones keeps the given list object itself, so later changes to that list show through
 * getDemarcaciones.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Alineación de un equipo: la formación (p. ej. "4-4-2") y el jugador de cada posición.
 */
public class AlineacionBean extends BaseObject {

	private Long id;
	private String formacion;
	private EquipoBean equipo;
	private List<DemarcacionBean> demarcaciones = new ArrayList<DemarcacionBean>();

	public AlineacionBean() {
	}

	/**
	 * Sets only the id; the other fields stay null and the list stays empty.
	 */
	public AlineacionBean(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFormacion() {
		return formacion;
	}

	public void setFormacion(String formacion) {
		this.formacion = formacion;
	}

	public EquipoBean getEquipo() {
		return equipo;
	}

	public void setEquipo(EquipoBean equipo) {
		this.equipo = equipo;
	}

	public List<DemarcacionBean> getDemarcaciones() {
		return demarcaciones;
	}

	public void setDemarcaciones(List<DemarcacionBean> demarcaciones) {
		this.demarcaciones = demarcaciones;
	}
}
