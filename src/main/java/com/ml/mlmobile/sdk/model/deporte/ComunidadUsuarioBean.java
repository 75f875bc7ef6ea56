/*
 * Links one user to one community through two bean references and its own id. It holds no logic:
 * each field is null until set, and each getter returns the value last stored.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;

/**
 * Pertenencia de un usuario a una comunidad.
 */
public class ComunidadUsuarioBean extends BaseObject {

	private Long id;
	private ComunidadBean comunidad;
	private UsuarioBean usuario;

	public ComunidadUsuarioBean() {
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

	public UsuarioBean getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioBean usuario) {
		this.usuario = usuario;
	}
}
