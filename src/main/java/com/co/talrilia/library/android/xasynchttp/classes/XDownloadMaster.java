/*
 * Tracks one downloadable entry, identified by type, through two stages: downloaded and saved.
 * Each stage has a count, a total and a whole-number percentage; setTotal sets both totals,
 * addDownloaded and addSaved accumulate and recompute, and reset clears them. equals and hashCode
 * depend only on type.
 */
package com.co.talrilia.library.android.xasynchttp.classes;

import java.lang.reflect.Type;

public class XDownloadMaster {
	
	private final Class<?> class_;
	private final String name;
	private final String type;
	private boolean selected;
	
	/**
	 * Reflective Type set apart from the constructor; it stays null until setTypeMaster is called.
	 */
	private Type typeMaster;	
		
	private int downloadedCount;
	private int percentDownloaded;
	private int totalDownloaded;
	private int savedCount; 
	private int percentSaved;
	private int totalSaved;
		
	public XDownloadMaster(String name, String type, Class<?> class_){
		super();		
		this.name = name;
		this.type = type;
		this.class_ = class_;
	}
	
	public Class<?> getClass_() {
		return class_;
	}
	
	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public Type getTypeMaster(){
		return typeMaster;
	}
	
	public void setTypeMaster(Type typeMaster) {
		this.typeMaster = typeMaster;
	}
	
	public int getDownloadedCount() {
		return downloadedCount;
	}
	
	public int getPercentDownloaded() {
		return percentDownloaded;
	}
	
	public int getTotalDownloaded() {
		return totalDownloaded;
	}
	
	public int getSavedCount() {
		return savedCount;
	}
	
	public int getPercentSaved() {
		return percentSaved;
	}
	
	public int getTotalSaved() {
		return totalSaved;
	}
	
	public void setTotal(int total) {
		this.totalSaved = total;
		this.totalDownloaded = total;
	}
	
	/**
	 * Clears counts, totals and percentages; name, type, class_, selection and typeMaster are
	 * kept.
	 */
	public void reset() {		
		this.savedCount = 0;
		this.downloadedCount = 0;
		this.totalSaved = 0;
		this.totalDownloaded = 0;		
		this.percentDownloaded = 0;
		this.percentSaved = 0;
	}
	
	/**
	 * The int cast truncates the percentage toward zero: 1 saved of 3 gives 33.33, stored as 33.
	 * With a zero total the percentage keeps its last value.
	 */
	public void addSaved(int c) {		
		this.savedCount += c;
		
		if(totalSaved != 0) {			
			this.percentSaved = (int) ((((double) savedCount) / totalSaved) * 100);
		}
	}
	
	public void addDownloaded(int c) {		
		this.downloadedCount += c;
		
		if(totalDownloaded != 0) {			
			this.percentDownloaded = (int) ((((double) downloadedCount) / totalDownloaded) * 100);
		}
	}
	
	@Override
	public int hashCode() {
		return 31 + ((type == null) ? 0 : type.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		
		if(obj == null) {
			return false;
		}
		
		// Exact class comparison, so an instance of a subclass never equals a plain
		// XDownloadMaster.
		if(getClass() != obj.getClass()) {
			return false;
		}
		
		XDownloadMaster other = (XDownloadMaster) obj;
		
		if(type == null) {
			if(other.type != null) {
				return false;
			}
		
		} else if(!type.equals(other.type)) {
			return false;
		}
		
		return true;
	}
}
