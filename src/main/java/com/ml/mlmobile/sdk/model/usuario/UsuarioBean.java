package com.ml.mlmobile.sdk.model.usuario;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Usuario de la aplicación. El token es el que el servidor emite al iniciar sesión.
 */
public class UsuarioBean extends BaseObject {

	private Long id;
	private String nick;
	private String mail;
	private String token;

	public UsuarioBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
