/*
 * Links a player to a team under the table name "JUGADOR_EQUIPO".
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

public class JugadorEquipoBean extends BaseObject {
	
	private Long id;	
	private JugadorBean jugador;
	private EquipoBean equipo;	

	public JugadorEquipoBean() {
		
	} 
	
	public JugadorEquipoBean(Long id) {
		this.id = id;
	} 
	
	/**
	 * Leaves the link's own id null and builds stub beans from the two ids. An idEquipo of 0 names
	 * the team "-", and a null idEquipo throws when EquipoBean unboxes it.
	 */
	public JugadorEquipoBean(Long idJugador, Long idEquipo) {
		this.jugador = new JugadorBean(idJugador);
		this.equipo = new EquipoBean(idEquipo);
	} 
	
	@Override
	public String getNombreTabla() {
		return "JUGADOR_EQUIPO";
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

	public EquipoBean getEquipo() {
		return equipo;
	}

	public void setEquipo(EquipoBean e) {
		this.equipo = e;
	}
	
	

}
