package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

/**
 * Economía de un equipo: el dinero total del que dispone.
 */
public class EconomiaBean extends BaseObject {

	private Long id;
	private double total;

	public EconomiaBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
