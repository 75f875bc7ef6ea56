package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

import java.util.Date;

/**
 * Representa un movimiento de dinero en la economía de un usuario
 */
public class MovimientoDineroBean extends BaseObject {
	/**
	 * The id stays null until it is set. movimiento is a primitive that defaults to 0.0, and
	 * nothing here limits its sign or range.
	 */
	private Long id;
	private EconomiaBean economia;
	private double movimiento;
	private Date fecha;


	/**
	 * Crea un nuevo objeto movimiento de dinero vacío
	 */
	public MovimientoDineroBean() {
	}

	/**
	 * Crea un nuevo objeto movimiento de dinero con el id especificado
	 * 
	 * @param id
	 */
	public MovimientoDineroBean(Long id) {
		this.id = id;
	}

	@Override
	public String getNombreTabla() {
		return "MOVIMIENTO_DINERO";
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EconomiaBean getEconomia() {
		return economia;
	}

	public void setEconomia(EconomiaBean economia) {
		this.economia = economia;
	}

	public double getMovimiento() {
		return movimiento;
	}

	public void setMovimiento(double movimiento) {
		this.movimiento = movimiento;
	}

	public Date getFecha() {
		return fecha;
	}

	/**
	 * Keeps the caller's Date instance itself, so later changes to that object show through
	 * getFecha.
	 */
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

}
