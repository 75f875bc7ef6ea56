/*
 * Base class for the model beans, carrying a local row id, a last-update date, a table name and a
 * list of messages. The getters for the first three are marked @JsonIgnore, so Jackson leaves them
 * out. The messages list starts empty and is serialized.
 */
package com.ml.mlmobile.sdk.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.oval.ConstraintViolation;
import net.sf.oval.Validator;

public class BaseObject implements Serializable, Validable {

	protected Long _id = null;
	
	protected Date lastUpdate = null;
	
	protected String nombreTabla = "";

	protected List<MensajeBean> mensajes=new ArrayList<MensajeBean>();
	
	public List<MensajeBean> getMensajes() {
		return mensajes;
	}

	public void setMensajes(List<MensajeBean> mensajes) {
		this.mensajes = mensajes;
	}

	@JsonIgnore
	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	@JsonIgnore
	public Long get_id() {
		return _id;
	}

	public void set_id(Long id) {
		this._id = id;
	}

	@JsonIgnore
	public String getNombreTabla() {
		return nombreTabla;
	}

	public void setNombreTabla(String nombreTabla) {
		this.nombreTabla = nombreTabla;
	}

	/**
	 * Builds a new OVal Validator on each call and returns false if it reports any constraint
	 * violation on this object.
	 */
	public Boolean isValid() {
		Validator validator = new Validator();
		List<ConstraintViolation> violations = validator.validate(this);
		if (violations.size() > 0) {
			return false;
		}
		return true;
	}
}
