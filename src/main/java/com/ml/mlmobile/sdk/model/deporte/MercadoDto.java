package com.ml.mlmobile.sdk.model.deporte;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ml.mlmobile.sdk.model.BaseObject;
import com.ml.mlmobile.sdk.model.MensajeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Dto con información que se replica en el cliente sobre el mercado de fichajes
 */
public class MercadoDto extends BaseObject {
	
	/**
	 * Has no initializer, so getMercado returns null until setMercado is called. Check for null
	 * before iterating.
	 */
	ArrayList<MercadoFichajesDto> mercado;

	@Override
	@JsonIgnore
	public List<MensajeBean> getMensajes() {
		return mensajes;
	}

	public ArrayList<MercadoFichajesDto> getMercado() {
		return mercado;
	}

	public void setMercado(ArrayList<MercadoFichajesDto> mercado) {
		this.mercado = mercado;
	}


}
