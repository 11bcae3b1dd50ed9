/*
 * Holds an item id and question id pair, read-only after construction. The no-arg constructor
 * leaves both null. OpcionVO keeps lists of these as conditions.
 */
package com.talrilia.android.core.utils.classes;

public class CondicionVO {
	
	private String idItem;
	private String idPregunta;
	
	public CondicionVO(){
		
	}
	
	public CondicionVO(final String idItem, final String idPregunta){
		super();
		this.idItem = idItem;
		this.idPregunta = idPregunta;
	}

	public String getIdItem() {
		return idItem;
	}

	public String getIdPregunta() {
		return idPregunta;
	}

}
