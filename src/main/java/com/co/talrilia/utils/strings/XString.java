/*
 * Wraps a StringBuilder for chained appends. Reading it through toString also empties it, so a
 * second toString call returns an empty string.
 */
package com.co.talrilia.utils.strings;

public class XString {
	
	private final StringBuilder sb;
	
	public XString(){
		this.sb = new StringBuilder();	
	}
	
	public XString append(int value){
		this.sb.append(value);
		return this;		
	}
	
	public XString append(String value){
		this.sb.append(value);
		return this;		
	}
	
	public void removeChar(int position){
		this.sb.deleteCharAt(position);
	}
	
	public int length(){
		return this.sb.length();
	}
		
	public void clear(){
		this.sb.setLength(0);
		this.sb.trimToSize();
	}
	
	/**
	 * The result string is built before finally runs clear, so the returned text is kept while the
	 * buffer is emptied and shrunk.
	 */
	@Override
	public String toString(){		
		try {
			return this.sb.toString();
		} finally {
			clear();
		}		
	}

}
