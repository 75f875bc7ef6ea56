/*
 * Holds one community notice as a plain data record: its community, posting team, date, subject,
 * body and an optional link to another notice of the same type, plus the table name it maps to.
 */
package com.ml.mlmobile.sdk.model.deporte;

import com.ml.mlmobile.sdk.model.BaseObject;

import java.util.Date;

/**
 * Representa una noticia para la comunidad (noticia o respuesta)
 */
public class NoticiaBean extends BaseObject {
	private Long id;
	private ComunidadBean comunidad;
	private EquipoBean equipo;
	private Date fecha;
	private String asunto;
	private String texto;
	/**
	 * Points to another NoticiaBean, which is how a reply can refer to the notice it answers; the
	 * getter hands back the stored object with no lookup.
	 */
	private NoticiaBean noticiaPadre;

	/**
	 * Crea un nuevo objeto noticia vacío
	 */
	public NoticiaBean() {
	}

	/**
	 * Crea un nuevo objeto noticia con el id especificado
	 * 
	 * @param id
	 */
	public NoticiaBean(Long id) {
		this.id = id;
	}

	@Override
	public String getNombreTabla() {
		// Fixed table name for this type, returned the same for every instance.
		return "NOTICIA";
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

	public EquipoBean getEquipo() {
		return equipo;
	}

	public void setEquipo(EquipoBean equipo) {
		this.equipo = equipo;
	}

	public NoticiaBean getNoticiaPadre() {
		return noticiaPadre;
	}

	public void setNoticiaPadre(NoticiaBean noticiaPadre) {
		this.noticiaPadre = noticiaPadre;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
