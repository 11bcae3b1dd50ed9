package com.talrilia.android.xcontrol.classes.vo;

/**
 * Opcion de los menus de OpcionMenuAdapter: imagen (id de drawable), titulo y descripcion.
 */
public class OpcionMenu {

	private int img;
	private String titulo;
	private String descripcion;

	public OpcionMenu(int img, String titulo, String descripcion) {
		this.img = img;
		this.titulo = titulo;
		this.descripcion = descripcion;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

}
