/*
 * Identifies a round by id, with its sport type and date, under the table name "JORNADA".
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

import java.util.Date;

public class JornadaBean extends BaseObject {

	private Long id;
	private TipoDeporteBean tipoDeporte;	
	private Date fecha;   	

	public JornadaBean() {
	
	}
	
	public JornadaBean(Long id) {
		this.id = id;
	}
	
	/**
	 * Lets callers pass an int id, which is widened and boxed into the Long field, so 5 gives 5L.
	 */
	public JornadaBean(int id) {
		this.id = new Long(id);
	}
	
	@Override
	public String getNombreTabla() {
		return "JORNADA";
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


	public Date getFecha() {
		return fecha;
	}


	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	
	
	
	
}
